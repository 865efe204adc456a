/*
 * Contract for the current client's mutable id and phone, with an optional read-only token.
 */
package com.melrodor.client

interface ClientInfoRepository {
    var clientId: String
    var clientPhone: String

    val clientToken: String?
}
