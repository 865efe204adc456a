/*
 * Serializable request applying one status string to a list of message ids.
 */
package com.melrodor.chats.rooms.mvp.models

import java.io.Serializable

class MarkMessagesRequest(val status: String, val messages: List<String>) : Serializable
