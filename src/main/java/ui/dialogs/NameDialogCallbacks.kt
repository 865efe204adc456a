/*
 * Implemented by the host to receive both names that NameDialogFragment confirms.
 */
package ui.dialogs

interface NameDialogCallbacks {

    fun onNameSet(firstName: String, secondName: String)
}
