package network.responses.base

import java.io.Serializable

/**
 * JSON-RPC 2.0 reply: id names the method (MethodName.id) and result holds its data.
 */
abstract class BaseResponse<T> : Serializable {
    val jsonrpc: String = "2.0"
    abstract val id: String
    var result: ResultModel<T>? = null
}
