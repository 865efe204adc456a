package com.melrodor.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A chat server reply that only reports the outcome: {"success": 1}, or 0 when the call failed.
 */
class SimpleBaseResponse : Serializable {
    @SerializedName("success") var success: Int = 0
}
