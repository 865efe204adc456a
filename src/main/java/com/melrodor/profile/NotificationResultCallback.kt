package com.melrodor.profile

/**
 * Receives the choice made in NotificationDialog. onResult and onDismiss are what the dialog calls;
 * by default they route to the three handlers an implementer provides.
 */
interface NotificationResultCallback {

    /**
     * enabled is true for the "on" item, false for the "off" item.
     */
    fun onResult(enabled: Boolean) {
        if (enabled) onNotificationOn() else onNotificationOff()
    }

    /**
     * The dialog calls this on every close, also after an item was chosen.
     */
    fun onDismiss() {
        onCancel()
    }

    fun onCancel()

    fun onNotificationOn()

    fun onNotificationOff()
}
