/*
 * Serializable join payload with a token and a username that defaults to Config's client id.
 */
package com.melrodor.chats.rooms.mvp.models

import com.melrodor.base.Config
import java.io.Serializable

data class JoinModel(val token: String, val username: String = Config.instance.clientId): Serializable
