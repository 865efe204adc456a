package com.zaldavio.kutility.network

/**
 * Supplies a token, which may be absent, for OkHttpClientFactory.
 */
interface TokenProvider {
    val token: String?
}
