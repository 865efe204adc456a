/*
 * Analytics event "PaymentPay" carrying the Sum string as a parameter, next to country.
 */
package com.zaldavio.kutility.metrica

import android.content.Context
import java.io.Serializable

class PaymentPayEvent(context: Context, sum: String) : BaseEvent(context), Serializable {

    @Transient
    override val eventName: String = "PaymentPay"

    @StatParam
    val Sum: String = sum

}
