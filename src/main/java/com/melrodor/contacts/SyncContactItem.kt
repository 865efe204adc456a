/*
 * Pairs a phone with a client id. Gson maps JSON "client_id" to clientId.
 */
package com.melrodor.contacts

import com.google.gson.annotations.SerializedName

class SyncContactItem {
    var phone: String = ""

    @SerializedName("client_id")
    var clientId: Int = 0

}
