/*
 * Carries a NetworkError body as a throwable, and HandlerErrors shows its message.
 */
package com.zaldavio.kutility.network

class NetErrorException(val body: NetworkError) : Exception()
