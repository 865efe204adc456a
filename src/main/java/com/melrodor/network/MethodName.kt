/*
 * Pairs each chat method with a numeric id string, and Gson writes each constant under its
 * SerializedName.
 */
package com.melrodor.network

import com.google.gson.annotations.SerializedName

enum class MethodName(val id: String){
    @SerializedName("getRooms")
    GET_ROOMS("21"),
    @SerializedName("getChatHistory")
    GET_CHAT_HISTORY("22"),
    @SerializedName("getOnline")
    GET_ONLINE("25"),
    @SerializedName("lastOnline")
    LAST_ONLINE("26")

}
