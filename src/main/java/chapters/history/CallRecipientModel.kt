/*
 * Gson maps JSON objects with these keys onto a recipient record. Only id is non-null, and
 * Serializable lets instances pass through Java serialization.
 */
package chapters.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CallRecipientModel(
        @SerializedName("id") val id: String,
        @SerializedName("firstName") val firstName: String?,
        @SerializedName("lastName") val lastName: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("logoPath") val logoPath: String?,
        @SerializedName("email") val email: String?
): Serializable
