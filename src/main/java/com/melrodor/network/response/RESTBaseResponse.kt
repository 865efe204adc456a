package com.melrodor.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A chat server reply that carries one object: {"success": 1, "result": {...}}. success is 1 when
 * the call worked.
 */
open class RESTBaseResponse<T> : Serializable {
    @SerializedName("success") var success: Int = 0

    @SerializedName("result") var result: T? = null
}
