/*
 * Turns off chat notifications from the messaging service while a chat activity is started and
 * turns them back on when it stops, using a shared static flag.
 */
package chapters.home.chatlisteners

import androidx.appcompat.app.AppCompatActivity
import cloud.MelroDorMessagingService
import com.melrodor.base.ChatActivityListener
import instruments.MelroDorApplication

class ChatActivityListenerImpl : ChatActivityListener {

    init {
        // Injection runs when each instance is constructed, before any callback can arrive.
        MelroDorApplication.applicationComponent.inject(this)
    }

    override fun onStart(activity: AppCompatActivity) {
        MelroDorMessagingService.shouldShowChatNotification = false
    }

    override fun onStop(activity: AppCompatActivity) {
        MelroDorMessagingService.shouldShowChatNotification = true
    }
}
