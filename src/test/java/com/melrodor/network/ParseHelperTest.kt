/*
 * Checks how fetchErrorIfOccured turns a response parsed by Gson into a Single, both as an
 * extension and with the response as argument: success 1 gives the payload (the rooms, an empty
 * list without result, or 1 where no list is carried), and success 0 fails with NetErrorException.
 */
package com.melrodor.network

import com.google.gson.Gson
import com.melrodor.network.response.GetRoomsResponse
import com.melrodor.network.response.SimpleBaseResponse
import com.melrodor.network.response.UserLastOnlineResponse
import com.zaldavio.kutility.network.NetErrorException
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

class ParseHelperTest {
    private val gson = Gson()

    private inline fun <reified T> parse(json: String): T = gson.fromJson(json, T::class.java)

    /**
     * The Single must emit no value and fail with NetErrorException.
     */
    private fun Single<*>.assertNetError() {
        test().assertNoValues().assertError(NetErrorException::class.java)
    }

    @Test
    fun arrayResponse() {
        val rooms = parse<GetRoomsResponse>("""{"success":1,"result":[{"room_id":"r1","type":"group","unread":2}]}""")
        assertEquals(listOf("r1"), rooms.fetchErrorIfOccured().blockingGet().map { it.id })
        // A success without a result array gives an empty list rather than an error.
        assertEquals(emptyList<Any>(), fetchErrorIfOccured(parse<GetRoomsResponse>("""{"success":1}""")).blockingGet())
        // success 0 fails even though the result holds a room.
        parse<GetRoomsResponse>("""{"success":0,"result":[{"room_id":"r1"}]}""").fetchErrorIfOccured().assertNetError()
    }

    @Test
    fun simpleResponse() {
        assertEquals(1, parse<SimpleBaseResponse>("""{"success":1}""").fetchErrorIfOccured().blockingGet())
        parse<SimpleBaseResponse>("""{"success":0}""").fetchErrorIfOccured().assertNetError()
    }

    @Test
    fun restResponse() {
        val online = parse<UserLastOnlineResponse>("""{"success":1,"result":{"seconds":5,"is_online":true}}""")
        // This response gives 1 on success, not the seconds or online flag it carries.
        assertEquals(1, fetchErrorIfOccured(online).blockingGet())
        fetchErrorIfOccured(parse<UserLastOnlineResponse>("""{"success":0}""")).assertNetError()
    }
}
