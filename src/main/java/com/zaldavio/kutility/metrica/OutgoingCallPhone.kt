/*
 * Analytics event reported as "Call2Phone", with only the inherited country parameter.
 */
package com.zaldavio.kutility.metrica

import android.content.Context
import java.io.Serializable

class OutgoingCallPhone(context: Context) : BaseEvent(context), Serializable {

    @Transient
    override val eventName: String = "Call2Phone"

}
