/*
 * Callbacks to call a phone number, by voice or video, or to report that no call is possible.
 */
package com.melrodor.base

interface CallListener {
    fun cannotMakeCall()
    fun makeCall(phone: String)
    fun makeVideoCall(phone: String)
}
