/*
 * Join response holding a list of OnJoinResponseItem room entries.
 */
package com.melrodor.chats.rooms.mvp.models

class OnJoinResponse(val rooms: List<OnJoinResponseItem>)
