/*
 * Sends BaseEvent objects to Firebase Analytics under their eventName with their toBundle
 * parameters, and works out the user's country for them. init must be called first; until then
 * sendEvent only logs a message and drops the event.
 */
package com.zaldavio.kutility.metrica

import android.content.Context
import android.telephony.TelephonyManager
import com.zaldavio.kutility.log.L
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import io.reactivex.Completable
import java.lang.ref.WeakReference
import java.util.Locale

object StatHelper {

    private const val TAG = "StatHelper"

    private var contextRef: WeakReference<Context>? = null
    private var inited = false

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    fun init(context: Context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        contextRef = WeakReference(context)

        inited = true
    }

    fun sendEvent(event: BaseEvent) {

        if (!inited) {
            L.i(TAG, "Statistics doesn't inited")
            return
        }

        // No scheduler is given, so the action runs on the calling thread. Any exception from
        // toBundle or logEvent reaches the error callback and is only logged.
        Completable
                .fromAction {
                    L.i(TAG, "Reporting event: ${event.eventName}, with args: ${Gson().toJson(event)}")
                    mFirebaseAnalytics?.logEvent(event.eventName, event.toBundle())
                }
                .subscribe(
                        { L.d(TAG, "Reported") },
                        { L.e(TAG, it.message) }
                )
    }

    /**
     * Prefers the two-letter SIM country, then the network country on non-CDMA phones, and
     * lowercases either one, so "US" becomes "us". Any other result, or any exception, falls
     * through to the locale.
     */
    fun getUserCountry(context: Context): String {

        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountry = tm.simCountryIso
            if (simCountry != null && simCountry.length == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US)
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                val networkCountry = tm.networkCountryIso
                if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US)
                }


            }
        } catch (e: Exception) { }

        return getCountryByLocale(context)
    }

    private fun getCountryByLocale(context: Context): String {

        val resources = context.resources
        val config = resources.configuration
        val locale = config.locale

        // Unlike the other paths, this gives a three-letter uppercase code, such as "USA" rather
        // than "us".
        return locale.isO3Country

    }
}
