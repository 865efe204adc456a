/*
 * Callbacks for an outgoing-call screen: a contact lookup result that may be null, and the
 * hang-up, mic, speaker and keypad buttons.
 */
package chapters.calls.mvp.view

import com.zaldavio.kutility.base.mvp.NetworkView
import models.ContactModel

interface OutgoingCallView : NetworkView {

    fun onContactSearchFinished(model: ContactModel?)

    fun onHangUpClick()

    fun onMicClick()

    fun onSpeakersClick()

    fun onKeyboardClick()

}
