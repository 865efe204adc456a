/*
 * Analytics event reported as "SignIn", with only the inherited country parameter.
 */
package com.zaldavio.kutility.metrica

import android.content.Context
import java.io.Serializable

class SignInSuccessfulEvent(context: Context) : BaseEvent(context), Serializable {

    @Transient
    override val eventName: String = "SignIn"

}
