/*
 * Shows a two-button confirmation dialog for deleting a message and runs the caller's optional
 * action for the chosen button.
 */
package com.melrodor.chats.chat.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.melrodor.chat.R

object DeleteMessageDialog {

    fun show(context: Context,
             deleteForAll: (() -> Unit)? = null,
             deleteForMe: (() -> Unit)? = null): AlertDialog {
        // A button whose action is null still appears, and tapping it only dismisses the dialog.
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setMessage(R.string.dialog_message_delete)
            .setPositiveButton(context.getString(
                R.string.message_delete_for_all), { _, _ -> deleteForAll?.invoke() })
            .setNegativeButton(context.getString(
                R.string.message_delete_for_me), { _, _ -> deleteForMe?.invoke() })
            .show()

    }
}
