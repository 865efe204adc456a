/*
 * Shows an alert with two text fields, filled in from the names given to create, and hands their
 * current text to the host when OK is pressed. onCreateDialog gets its content from createView,
 * which also stores the two EditText references that the OK listener reads later. Cancel does
 * nothing.
 */
package ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.zaldavio.kutility.ext.getLayoutInflater
import com.zaldavio.kutility.ext.stringArgument
import com.app.voipscan.R

/**
 * Dialog fragment that asks for a first and second name
 */
class NameDialogFragment : AppCompatDialogFragment() {

    companion object {

        /**
         * Creates instance of [NameDialogFragment]; the result is delivered to the parent fragment or activity
         */
        fun create(
            name: String = "",
            secondName: String = ""
        ): NameDialogFragment = NameDialogFragment()
            .apply {
                // With the blank defaults, both fields start empty.
                arguments = Bundle()
                arguments?.putString(EXTRA_FIRSTNAME, name)
                arguments?.putString(EXTRA_SECONDNAME, secondName)
            }
    }

    /**
     * Set by createView and read only when OK is clicked; stays null if the layout has no view
     * with the matching id.
     */
    private var nameView: EditText? = null

    private var secondNameView: EditText? = null

    private val firstName by stringArgument(EXTRA_FIRSTNAME, "")

    private val secondName by stringArgument(EXTRA_SECONDNAME, "")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host is the parent fragment, else the activity, and must implement
        // NameDialogCallbacks or the cast throws; a missing view is reported as an empty string.
        return AlertDialog.Builder(activity!!)
            .setTitle(R.string.name_dialog_title)
            .setView(createView(firstName ?: "", secondName ?: ""))
            .setPositiveButton(R.string.label_ok) { _, _ ->
                ((parentFragment ?: activity) as NameDialogCallbacks)
                        .onNameSet(nameView?.text?.toString() ?: "", secondNameView?.text?.toString() ?: "")
            }
            .setNegativeButton(R.string.label_cancel) { _, _ -> }
            .create()
    }

    /**
     * Inflated with no parent, since setView in onCreateDialog places the view inside the dialog.
     */
    private fun createView(firstName: String, secondName: String): View =
        getLayoutInflater(context!!).inflate(R.layout.view_name_dialog, null).also { view ->

        nameView = view.findViewById<EditText>(R.id.firstname_edit)?.apply {
            setText(firstName)
        }

        secondNameView = view.findViewById<EditText>(R.id.secondname_edit)?.apply {
            setText(secondName)
        }
    }
}
