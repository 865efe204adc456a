/*
 * String constants for the message status values none, in_process, read, delivered and new.
 */
package com.melrodor.chats.rooms.mvp.models

object MessageStatus {
    val STATUS_NONE: String = "none"
    val STATUS_PROCESS: String = "in_process"
    val STATUS_READ: String = "read"
    val STATUS_DELIVERED: String = "delivered"
    val STATUS_NEW: String = "new"
}
