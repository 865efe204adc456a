/*
 * The callback the background grid uses to report a tapped item to its host.
 */
package chapters.settings

interface ChatBgListener {
    fun onBgTap(model: ChatBgItemView)
}
