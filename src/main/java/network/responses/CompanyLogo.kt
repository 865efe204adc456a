/*
 * Logo entry in a company's logos list, mapped from JSON id and path.
 */
package network.responses

import com.google.gson.annotations.SerializedName

data class CompanyLogo(
    @SerializedName("id") val id: Int,
    @SerializedName("path") val path: String
)
