/*
 * Checks the text HandlerErrors picks from the app's resources for a failure: unknown host and
 * timeout each have their own message, any other exception or null gives the unknown-error text,
 * and server and HTTP errors keep their own text.
 */
package com.zaldavio.kutility

import org.robolectric.RuntimeEnvironment
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.zaldavio.kutility.network.HandlerErrors
import com.zaldavio.kutility.network.NetError
import com.zaldavio.kutility.network.NetErrorException
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class HandlerErrorsTest {
    /**
     * Under Robolectric these are the app's default resources, so the English texts are expected.
     */
    private val res = RuntimeEnvironment.getApplication().resources

    private fun message(t: Throwable?) = HandlerErrors(t, res).getErrorMessage()

    @Test
    fun mapsEachFailureToItsMessage() {
        assertEquals("No connection to the server", message(UnknownHostException()))
        assertEquals("Connection timed out", message(SocketTimeoutException()))
        assertEquals("Unknown error", message(IllegalStateException()))
        assertEquals("Unknown error", message(null))
    }

    @Test
    fun serverErrorsKeepTheirOwnText() {
        // The server's message is shown as is, without its code 5.
        assertEquals("wrong password", message(NetErrorException(NetError(5, "wrong password"))))
        val http = HttpException(Response.error<Any>(404, ResponseBody.create(null, "")))
        // The HTTP error shows the exception's own message, its status code followed by the
        // message Retrofit gives a Response made by Response.error.
        assertEquals("404 Response.error()", message(http))
    }
}
