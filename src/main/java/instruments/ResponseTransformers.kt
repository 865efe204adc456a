package instruments

import com.zaldavio.kutility.network.NetError
import com.zaldavio.kutility.network.NetErrorException

import io.reactivex.Single
import io.reactivex.SingleTransformer

import network.fetchErrorIfOccured
import network.responses.base.BaseResponse

/**
 * The first row of a JSON-RPC reply (`.compose(fetchFromResponse())`). The server's errorData
 * becomes a NetErrorException, and so does a reply without rows, since a Single cannot be empty.
 */
fun <T> fetchFromResponse(): SingleTransformer<BaseResponse<T>, T> = SingleTransformer { upstream ->
    upstream.flatMap { response -> fetchErrorIfOccured(response.result) }
            .flatMap { rows ->
                if (rows.isEmpty()) Single.error(NetErrorException(NetError(message = "Empty result")))
                else Single.just(rows[0])
            }
}

/**
 * All rows of a JSON-RPC reply (`.compose(fetchListFromResponse())`); errorData becomes a
 * NetErrorException.
 */
fun <T> fetchListFromResponse(): SingleTransformer<BaseResponse<T>, List<T>> = SingleTransformer { upstream ->
    upstream.flatMap { response -> fetchErrorIfOccured(response.result) }
}
