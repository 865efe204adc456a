/*
 * Receives the digit of a dialer key when it is tapped.
 */
package ui.adapters

interface KeyClickListener {

    fun onClick(key: String)
}
