/*
 * Builds a dialog with two items that asks whether notifications should be on or off.
 */
package com.melrodor.profile

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.melrodor.chat.R

class NotificationDialog {

    companion object {
        /**
         * The first item reports true and the second false. Picking an item also closes the
         * dialog, so onDismiss follows onResult. A null callback makes both do nothing.
         */
        fun createDialog(context: Context, callback: NotificationResultCallback?): AlertDialog {
            val dialog = AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dialog_notifications_title))
                    .setItems(arrayOf<CharSequence>(context.getString(R.string.notifications_on),
                            context.getString(R.string.notifications_off))
                    ) { _, which -> callback?.onResult(which == 0) }
                    .setOnDismissListener { callback?.onDismiss() }
            return dialog.create()
        }
    }
}
