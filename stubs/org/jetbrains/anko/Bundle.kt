// Stand-in for the Anko library (not served by any registry), written from the app's callers.
package org.jetbrains.anko

import android.os.Bundle
import org.jetbrains.anko.internals.AnkoInternals

/**
 * A Bundle holding each pair under its key.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) AnkoInternals.putValue(bundle, key, value)
    return bundle
}
