/*
 * Serializable params whose Gson keys are pinned by SerializedName; the one-argument constructor
 * runs the empty one first, so only filter replaces its default.
 */
package network.requests

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class B2CFindProductParams() : Serializable {
    @SerializedName("category")
    var category: String = "goods"
    @SerializedName("filter")
    var filter: String = "Мыло"
    @SerializedName("es")
    var es: Boolean = true

    constructor(filter: String) : this() {
        this.filter = filter
    }
}
