/*
 * Gson-mapped file record. If the JSON has no filename, it stays an empty string, while createTime
 * and document stay null.
 */
package com.melrodor.network.response

import com.google.gson.annotations.SerializedName

class UserFileResponse {

    @SerializedName("create_time") var createTime: String? = null

    @SerializedName("document") var document: String? = null

    @SerializedName("filename") var filename: String = ""
}
