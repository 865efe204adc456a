package com.melrodor.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A chat server reply that carries a list: {"id": ..., "success": 1, "result": [...]}. success is 1
 * when the call worked; id names the method (com.melrodor.network.MethodName.id).
 */
abstract class BaseArrayResponse<T> : Serializable {
    abstract val id: String

    @SerializedName("success") var success: Int = 0

    @SerializedName("result") var result: List<T>? = null
}
