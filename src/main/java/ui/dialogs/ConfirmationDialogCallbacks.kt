package ui.dialogs

/**
 * Receives the button pressed in a [ConfirmationDialogFragment]; the parent fragment or the activity
 * implements it. requestCode is the one the dialog was created with.
 */
interface ConfirmationDialogCallbacks {
    fun onIntentionConfirmed(requestCode: Int)

    fun onIntentionCancelled(requestCode: Int)
}
