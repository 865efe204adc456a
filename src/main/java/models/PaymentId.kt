/*
 * One addBlankPayment row; Gson reads "payment_id", leaving 0 when absent.
 */
package models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentId : Serializable {
    @SerializedName("payment_id")
    var paymentId: Int = 0
}
