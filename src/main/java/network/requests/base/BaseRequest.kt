/*
 * Base for JSON-RPC 2.0 requests that carry params as a positional list.
 */
package network.requests.base

import java.io.Serializable

abstract class BaseRequest : Serializable {
    val jsonrpc: String = "2.0"
    abstract var id: String
    abstract val method: MethodName
    abstract var params: List<*>
}
