/*
 * Base for JSON-RPC 2.0 requests that carry params as one Serializable object.
 */
package network.requests.base

import java.io.Serializable

abstract class BaseB2CRequest : Serializable {
    val jsonrpc: String = "2.0"
    abstract var id: String
    abstract val method: MethodName
    abstract var params: Serializable
}
