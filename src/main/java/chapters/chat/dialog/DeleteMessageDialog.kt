/*
 * Builds and shows a two-button alert that asks how to delete a message. The positive button runs
 * the delete-for-all callback and the negative button runs the delete-for-me callback. Both
 * callbacks are optional, and each listener cancels the dialog before invoking its callback, so a
 * null callback just closes it.
 */
package chapters.chat.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.app.voipscan.R

object DeleteMessageDialog {

    fun show(context: Context,
             deleteForAll: (() -> Unit)? = null,
             deleteForMe: (() -> Unit)? = null): AlertDialog {
        // The returned dialog is already shown, so callers can keep it and dismiss it later.
        return AlertDialog.Builder(context)
                .setMessage(R.string.dialog_message_delete)
                .setPositiveButton(context.getString(R.string.message_delete_for_all),
                        DeleteForAllListener(
                                deleteForAll
                        )
                )
                .setNegativeButton(context.getString(R.string.message_delete_for_me),
                        DeleteForMeListener(deleteForMe)
                )
                .show()
    }

    /**
     * Delete message for all clicked
     */
    private class DeleteForAllListener(val listener: (() -> Unit)?) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Cancel runs before the callback, so the dialog is closed even if the callback throws
            // or is null.
            dialog?.cancel()
            listener?.invoke()
        }

    }

    /**
     * Delete message for me clicked
     */
    private class DeleteForMeListener(val listener: (() -> Unit)?) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
            listener?.invoke()
        }

    }

}
