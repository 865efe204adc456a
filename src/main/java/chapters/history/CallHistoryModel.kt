/*
 * Holds one call history entry as parsed by Gson. It is Serializable so it can be passed to the
 * details screen. contact is transient, so serialization skips it.
 */
package chapters.history

import com.google.gson.annotations.SerializedName
import com.melrodor.db.contacts.LocalContactDbo
import java.io.Serializable
import models.CallDirection

data class CallHistoryModel(
    @Transient var contact: LocalContactDbo? = null,
    @SerializedName("id") val id: Int,
    @SerializedName("date") val date: Long,
    @SerializedName("cost") val cost: Float,
    @SerializedName("duration") val duration: Int,
    @SerializedName("phone") val phone: String,
    @SerializedName("direction") val direction: Int?,
    @SerializedName("recipient") val recipient: CallRecipientModel?
) : Serializable {

    /**
     * A missing direction counts as outbound; any other value goes through CallDirection.getById.
     */
    fun direction(): CallDirection = if (direction == null) CallDirection.OUTBOUND else CallDirection.getById(direction)
}
