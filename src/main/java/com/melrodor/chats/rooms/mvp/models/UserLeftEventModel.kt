/*
 * Same fields as UserJoinedEventModel, kept as a separate Serializable type.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class UserLeftEventModel(val numUsers: Int, val username: String) : Serializable
