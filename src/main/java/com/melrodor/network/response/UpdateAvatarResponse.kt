/*
 * Gson-mapped wrapper holding an optional UserFileResponse under the "file" key.
 */
package com.melrodor.network.response

import com.google.gson.annotations.SerializedName

class UpdateAvatarResponse {

    @SerializedName("file") var file: UserFileResponse? = null
}
