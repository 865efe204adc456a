/*
 * Base RecyclerView holder that stretches its root view to full parent width, when layout params
 * already exist, and resolves string resources through that view's context.
 */
package ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AbstractViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    init {
        rootView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    abstract fun bind(position: Int? = null)

    fun getString(resId: Int): String = rootView.context.getString(resId)

    fun getString(resId: Int, varargs: Any): String = rootView.context.getString(resId, varargs)
}
