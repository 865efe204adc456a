/*
 * A serializable error payload that holds a numeric code and a message.
 */
package com.zaldavio.kutility.network

import java.io.Serializable

interface NetworkError : Serializable {
    var code: Int
    var message: String
}
