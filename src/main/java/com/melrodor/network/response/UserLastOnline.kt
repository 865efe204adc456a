/*
 * Serializable, Gson-mapped online-state record. Keys missing from the JSON leave seconds and
 * lastJoinTimeStamp at 0, isOnline false and lastTimeString empty.
 */
package com.melrodor.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserLastOnline : Serializable {
    @SerializedName("seconds") var seconds: Long = 0

    @SerializedName("is_online") var isOnline: Boolean = false

    @SerializedName("last_time_string") var lastTimeString: String = ""

    @SerializedName("last_join_timestamp") var lastJoinTimeStamp: Long = 0
}
