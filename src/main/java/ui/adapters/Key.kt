/*
 * One dialer key: its digit label and smaller subtext.
 */
package ui.adapters

data class Key(val digit: String, val subtext: String)
