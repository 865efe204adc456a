/*
 * Call direction keyed by a numeric code, each with an arrow icon; LOCAL and OUTBOUND share the
 * outgoing arrow.
 */
package models

import com.app.voipscan.R

enum class CallDirection constructor(val dir: Int, val icon: Int) {

    LOCAL(0, R.drawable.ic_call_made),
    INBOUND(1, R.drawable.ic_call_received),
    OUTBOUND(2, R.drawable.ic_call_made);

    companion object {
        /**
         * Null or unmatched ids fall back to OUTBOUND, so getById(7) returns OUTBOUND.
         */
        fun getById(id: Int?): CallDirection {
            if (id == null) return OUTBOUND
            for (cd in values()) {
                if (cd.dir == id) return cd
            }
            return OUTBOUND
        }
    }
}
