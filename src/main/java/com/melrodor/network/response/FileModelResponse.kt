/*
 * Gson-mapped pair of nullable strings read from the "orig" and "thumbnail" keys.
 */
package com.melrodor.network.response

import com.google.gson.annotations.SerializedName

class FileModelResponse {

    @SerializedName("orig") var orig: String? = null

    @SerializedName("thumbnail") var thumbnail: String? = null
}
