/*
 * Hosts ForwardMessageFragment. onRoomPicked returns the chosen room's type, id and name to the
 * caller as RESULT_OK, then closes the activity.
 */
package com.melrodor.contacts.forward

import android.app.Activity
import android.content.Intent
import com.zaldavio.kutility.base.SingleFragmentActivity
import com.melrodor.contacts.EXTRA_CLIENT_ID
import com.melrodor.contacts.EXTRA_ROOM_NAME
import com.melrodor.contacts.EXTRA_ROOM_TYPE

class ForwardMessageActivity : SingleFragmentActivity() {

    override val fragmentTag: String get() = ForwardMessageFragment::class.java.name

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    fun onRoomPicked(roomViewItem: RoomViewItem) {
        val intent = Intent()
        intent.putExtra(EXTRA_ROOM_TYPE, roomViewItem.type)
        // The room id is sent under the client-id key, whatever the room's type.
        intent.putExtra(EXTRA_CLIENT_ID, roomViewItem.id)
        intent.putExtra(EXTRA_ROOM_NAME, roomViewItem.name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
