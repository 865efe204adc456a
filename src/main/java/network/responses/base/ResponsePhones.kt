package network.responses.base

import models.SyncContactList
import java.io.Serializable

/**
 * Like BaseResponse, but its result data is one SyncContactList rather than a list of rows.
 */
abstract class ResponsePhones : Serializable {
    val jsonrpc: String = "2.0"
    abstract val id: String
    var result: Result? = null

    class Result : Serializable {
        var data: SyncContactList? = null
    }
}
