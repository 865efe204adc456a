// Stand-in for the Anko library (not served by any registry), written from the app's callers.
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * The view set with setContentView, or null before one is set.
 */
val Activity.contentView: View?
    get() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
