/*
 * Mutable request body holding a list of user strings to send.
 */
package com.melrodor.network.requests

class GetOnlineRequestBody(
    var users: List<String>
)
