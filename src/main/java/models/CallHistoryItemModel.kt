/*
 * Gson-mapped call history row whose values all arrive as strings. The helper methods turn the
 * direction code into a CallDirection, pick the number to display for that direction and parse the
 * cost. When direction is null, both direction helpers first write OUTBOUND's code into the field,
 * so reading them can change the model.
 */
package models

import com.app.voipscan.R
import com.google.gson.annotations.SerializedName
import instruments.MelroDorApplication
import java.io.Serializable

class CallHistoryItemModel : Serializable {

    @SerializedName("id")
    val contactId: String = ""
    @SerializedName("inAnum")
    val inAnum: String = ""
    @SerializedName("inBnum")
    val inBnum: String = ""
    @SerializedName("outAnum")
    val outAnum: String = ""
    @SerializedName("outBnum")
    val outBnum: String = ""
    @SerializedName("start_time")
    val startTime: String = ""
    @SerializedName("call_cost")
    val callCost: String = ""
    @SerializedName("direction")
    var direction: String? = ""
    @SerializedName("call_durat")
    val callDuration: String = ""

    /**
     * A direction of "1" gives INBOUND; text that is not a number, including the empty default,
     * makes toInt throw NumberFormatException.
     */
    fun direction(): CallDirection {
        if (direction == null) {
            direction = CallDirection.OUTBOUND.dir.toString()
        }
        return CallDirection.getById(direction?.toInt())
    }

    /**
     * Inbound calls show the inbound A number and outbound calls the outbound B number, while
     * LOCAL gets the unknown-phone string; the string lookup needs the application instance to be
     * set.
     */
    fun getCallee(): String {
        val unknownPhone = MelroDorApplication.instance.getString(R.string.phone_unknown)
        if (direction == null) {
            direction = CallDirection.OUTBOUND.dir.toString()
        }
        return when (CallDirection.getById(direction?.toInt())) {
            CallDirection.INBOUND -> inAnum ?: unknownPhone
            CallDirection.OUTBOUND -> outBnum ?: unknownPhone
            else -> unknownPhone
        }
    }

    fun callCost(): String = callCost ?: "0.0"

    /**
     * Parses the cost text, so "1.25" gives 1.25f; non-numeric text such as the empty default
     * makes toFloat throw NumberFormatException.
     */
    fun callCostRounded(): Float = callCost?.toFloat() ?: 0.0f

}
