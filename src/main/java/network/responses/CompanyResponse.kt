/*
 * Company record mapped from JSON. The onDuty key is read into chatId, and chatId, occupation,
 * description, hashTags and logos are declared nullable while the other fields are not.
 */
package network.responses

import com.google.gson.annotations.SerializedName

data class CompanyResponse(
    @SerializedName("onDuty") val chatId: Int?,
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("occupation") val occupation: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("hashTags") val hashTags: String?,
    @SerializedName("address") val address: String,
    @SerializedName("logos") val logos: List<CompanyLogo>?
)
