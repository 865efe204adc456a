package com.zaldavio.kutility.network

/**
 * A NetworkError for a reply that reports failure without details of its own.
 */
class NetError(override var code: Int = -1, override var message: String = "") : NetworkError
