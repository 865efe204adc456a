/*
 * Drives PermissionDelegate through a real activity under Robolectric by feeding
 * onRequestPermissionsResult directly, with no system dialog, and compares an analytics event's
 * bundle and map forms.
 */
package com.zaldavio.kutility

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import com.zaldavio.kutility.metrica.PaymentPayEvent
import com.zaldavio.kutility.metrica.StatHelper
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The permission requests that calls and contacts rest on, and the events that payments and SMS resends report. */
@RunWith(RobolectricTestRunner::class)
class PermissionAndEventTest {

    @Test
    fun aCancelledRequestIsADenialAndEachAnswerCarriesItsRequestId() {
        val told = mutableListOf<String>()
        // The activity goes through its lifecycle up to resumed, so the delegate has a live screen
        // to request from.
        val delegate = PermissionDelegate(Robolectric.buildActivity(Activity::class.java).setup().get(), object : PermissionCallback {
            override fun onPermissionGranted(requestId: Int) { told += "granted $requestId" }
            override fun onPermissionDenied(requestId: Int) { told += "denied $requestId" }
        })
        delegate.checkAndRequest(arrayOf(Manifest.permission.CALL_PHONE), 100)
        // An empty result array, as a cancelled request gives, is reported as denied with request
        // id 100.
        delegate.onRequestPermissionsResult(100, intArrayOf())
        // after a denial the next call only arms the check again
        repeat(2) { delegate.checkAndRequest(arrayOf(Manifest.permission.CALL_PHONE), 100) }
        delegate.onRequestPermissionsResult(100, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The two callbacks are the only ones: the calls to checkAndRequest added nothing to told
        // themselves.
        assertEquals(listOf("denied 100", "granted 100"), told)
    }

    @Test
    fun anEventCarriesTheCountryAndItsOwnParameters() {
        val app = RuntimeEnvironment.getApplication()
        val event = PaymentPayEvent(app, "150")
        // The bundle keeps the sum under the key Sum, as given.
        assertEquals("150", event.toBundle().getString("Sum"))
        // The map adds the country StatHelper finds for the app to the event's own parameter.
        assertEquals(mapOf("country" to StatHelper.getUserCountry(app), "Sum" to "150"), event.toMap())
    }
}
