/*
 * Shows a confirmation alert whose title, message and button labels are string resource ids stored
 * in the fragment arguments by create. onCreate rejects missing ids, onCreateDialog builds the
 * alert, and each button passes the request code back to the parent fragment, or to the activity
 * when there is no parent.
 */
package ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.zaldavio.kutility.ext.intArgument
import com.app.voipscan.R

/**
 * Dialog fragment that allows to communicate about generic confirmation operation
 */
class ConfirmationDialogFragment : AppCompatDialogFragment() {

    companion object {

        /**
         * Creates instance of [ConfirmationDialogFragment]; the result is delivered to the parent fragment or activity
         */
        fun create(
            requestCode: Int,
            @StringRes titleResId: Int = -1,
            @StringRes messageResId: Int,
            @StringRes positiveResId: Int = R.string.label_ok,
            @StringRes negativeResId: Int = R.string.label_cancel) =
            ConfirmationDialogFragment().apply {
                // Each id goes under the key that the matching delegated property below reads, so
                // the values stay with the fragment arguments when the fragment is recreated.
                arguments = Bundle()
                arguments?.putInt(EXTRA_REQUEST_CODE, requestCode)
                arguments?.putInt(EXTRA_TITLE_RES_ID, titleResId)
                arguments?.putInt(EXTRA_MESSAGE_RES_ID, messageResId)
                arguments?.putInt(EXTRA_POSITIVE_RES_ID, positiveResId)
                arguments?.putInt(EXTRA_NEGATIVE_RES_ID, negativeResId)
            }

    }

    private val requestCode by intArgument(EXTRA_REQUEST_CODE, -1)

    private val titleResId by intArgument(EXTRA_TITLE_RES_ID, -1)

    private val messageResId by intArgument(EXTRA_MESSAGE_RES_ID, -1)

    private val positiveResId by intArgument(EXTRA_POSITIVE_RES_ID, -1)

    private val negativeResId by intArgument(EXTRA_NEGATIVE_RES_ID, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateDialog; a -1 request code, message or label id throws
        // IllegalArgumentException, while the title is not checked because it is optional.
        require(requestCode != -1) { "Request code can't be 0 or less" }
        require(messageResId != -1) { "Message Res Id can't be 0 or less" }
        require(positiveResId != -1) { "Positive Res Id can't be 0 or less" }
        require(negativeResId != -1) { "Negative Res Id can't be 0 or less" }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)

        // The -1 default for the title fails this test, so a dialog created without a title shows
        // none.
        if (titleResId > 0) {
            builder.setTitle(titleResId)
        }

        builder.setMessage(messageResId)
        // The host must implement ConfirmationDialogCallbacks or this cast throws on click;
        // passing back the request code lets one host tell several dialogs apart.
        builder.setPositiveButton(positiveResId) { _, _ ->
            ((parentFragment ?: activity) as ConfirmationDialogCallbacks)
                .onIntentionConfirmed(requestCode)
        }

        // Cancel reports the same request code through the other callback.
        builder.setNegativeButton(negativeResId) { _, _ ->
            ((parentFragment ?: activity) as ConfirmationDialogCallbacks)
                .onIntentionCancelled(requestCode)
        }

        return builder.create()
    }


}
