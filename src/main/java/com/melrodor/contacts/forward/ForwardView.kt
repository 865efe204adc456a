/*
 * Receives the presenter's contact and chat results as RoomViewItem lists.
 */
package com.melrodor.contacts.forward

import com.arellomobile.mvp.MvpView

interface ForwardView : MvpView {
    fun contactListLoaded(contacts: List<RoomViewItem>)
    fun chatsLoaded(chats: List<RoomViewItem>)
}
