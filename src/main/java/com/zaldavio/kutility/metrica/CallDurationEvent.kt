/*
 * Analytics event "CallDuration" whose Int Duration goes into the bundle as an int, next to
 * country.
 */
package com.zaldavio.kutility.metrica

import android.content.Context
import java.io.Serializable

class CallDurationEvent(context: Context, duration: Int) : BaseEvent(context), Serializable {

    @Transient
    override val eventName: String = "CallDuration"

    @StatParam
    val Duration: Int = duration

}
