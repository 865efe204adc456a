/*
 * Serializable pair of a user count and a username, fixed at construction.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class UserJoinedEventModel(val numUsers: Int, val username: String) : Serializable
