package network.responses.base

import java.io.Serializable

/**
 * The result part of a JSON-RPC reply: the data rows, or errorData when the call failed.
 */
class ResultModel<T> : Serializable {
    var data: List<T> = emptyList()
    var errorData: ErrorData? = null

    class ErrorData : Serializable {
        var code: Int = 0
        var message: String? = null
    }
}
