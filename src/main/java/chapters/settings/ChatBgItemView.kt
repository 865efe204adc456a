/*
 * One background option: a drawable resource id and whether it is currently selected.
 */
package chapters.settings

data class ChatBgItemView(
        val bgRes: Int,
        var isChecked: Boolean
)
