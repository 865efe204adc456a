/*
 * Socket event type built from an updated contact's ClientInfoViewModel.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.client.ClientInfoViewModel

class ChatContactUpdated(contact: ClientInfoViewModel) : SocketEvents() {

}
