/*
 * Analytics event reported as "ForgotPassword", with only the inherited country parameter.
 */
package com.zaldavio.kutility.metrica

import android.content.Context
import java.io.Serializable

class ForgotPasswordEvent(context: Context) : BaseEvent(context), Serializable {

    @Transient
    override val eventName: String = "ForgotPassword"

}
