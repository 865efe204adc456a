/*
 * Mutable request body that pairs a status string with a Long timestamp.
 */
package com.melrodor.network.requests

class SetMessagesStatusRequest(
    var status: String,
    var timestamp: Long
)
