/*
 * Turns backend responses into Singles: the value is emitted when success equals 1, and any other
 * value fails with NetErrorException wrapping a default NetError.
 */
package com.melrodor.network

import com.zaldavio.kutility.network.NetError
import com.zaldavio.kutility.network.NetErrorException
import com.melrodor.network.response.BaseArrayResponse
import com.melrodor.network.response.RESTBaseResponse
import com.melrodor.network.response.SimpleBaseResponse
import io.reactivex.Single
import java.util.LinkedList

fun <T> fetchErrorIfOccured(res: BaseArrayResponse<T>): Single<List<T>> {
    // A null result with success 1 becomes an empty LinkedList, so subscribers never get null.
    return if(res.success == 1) Single.just(res.result ?: LinkedList<T>())
    else Single.error(NetErrorException(NetError()))
}

/**
 * The same check, called on the response: `response.fetchErrorIfOccured()`.
 */
@JvmName("fetchArrayErrorIfOccured")
fun <T> BaseArrayResponse<T>.fetchErrorIfOccured(): Single<List<T>> = fetchErrorIfOccured(this)

fun SimpleBaseResponse.fetchErrorIfOccured(): Single<Int> {
    // On success this always emits 1, because it returns the success field it has just checked.
    return if(success == 1) Single.just(success)
    else Single.error(NetErrorException(NetError()))
}

/**
 * The response's payload is ignored: only the success flag is checked and emitted.
 */
fun <T> fetchErrorIfOccured(res: RESTBaseResponse<T>): Single<Int> {
    return if(res.success == 1) Single.just(res.success)
    else Single.error(NetErrorException(NetError()))
}
