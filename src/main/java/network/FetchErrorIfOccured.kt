package network

import com.zaldavio.kutility.network.NetError
import com.zaldavio.kutility.network.NetErrorException

import io.reactivex.Single

import network.responses.base.ResultModel

/**
 * The rows of a JSON-RPC result, or a NetErrorException carrying the server's errorData code and
 * message when the call failed. A reply without a result counts as a failure with no details.
 */
fun <T> fetchErrorIfOccured(result: ResultModel<T>?): Single<List<T>> {
    val errorData = result?.errorData
    return when {
        result == null -> Single.error(NetErrorException(NetError()))
        errorData != null -> Single.error(NetErrorException(NetError(errorData.code, errorData.message ?: "")))
        else -> Single.just(result.data)
    }
}
