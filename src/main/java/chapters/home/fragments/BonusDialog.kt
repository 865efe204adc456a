/*
 * Shows a one-time bonus offer dialog and runs the caller's callback when the user accepts. It
 * records in PreferenceStorage that the offer was shown, then fills in the subtitle text for the
 * bonus amount in the user's tariff currency.
 */
package chapters.home.fragments

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import chapters.tariff.Tariff

import com.app.voipscan.R

import storage.PreferenceStorage

object BonusDialog {

    fun createDialog(context: Context, increment: Float, storage: PreferenceStorage, callback: (() -> Unit)?) {

        // The dismiss listener runs however the dialog closes (either button, back or outside
        // tap), so isBonusDialogShown becomes true whether or not the bonus is taken.
        val dialog = AlertDialog
                .Builder(context)
                .setView(R.layout.dialog_bonus)
                .setPositiveButton(
                        context.getString(R.string.bonus_btn_get)
                ) { _, _ -> callback?.invoke() }
                .setNegativeButton(
                        R.string.btn_cancel
                ) { dialogInterface, _ -> dialogInterface.dismiss() }
                .setOnDismissListener {
                    // Remember that the bonus offer has already been presented
                    storage.isBonusDialogShown = true
                }
                .create()

        dialog.show()

        // This lookup follows show() because the dialog's views exist only after it is shown;
        // before that the safe calls would set nothing.
        val incrementTextView = dialog.findViewById<TextView>(R.id.bonus_text_subtitle)

        // Only Tariff.RU gets the rouble string; any other tariff value falls to the euro one.
        if (storage.userTariff == Tariff.RU) {
            incrementTextView?.text = context.resources.getString(R.string.tutorial_bonus_rub, increment)
        } else {
            incrementTextView?.text = context.resources.getString(R.string.tutorial_bonus_eur, increment)
        }
    }
}
