/*
 * Holds client data that Gson reads from the JSON keys client_id, account_id, name and template;
 * each field starts as null.
 */
package com.melrodor.b2c.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class B2CClientInfo : Serializable {
    @SerializedName("client_id") val clientId: String? = null
    @SerializedName("account_id") val accountId: String? = null
    @SerializedName("name") val name: String? = null
    @SerializedName("template") val template: OrgTemplate? = null
}
