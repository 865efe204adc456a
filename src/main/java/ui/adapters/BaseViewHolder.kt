/*
 * Generic RecyclerView holder base whose subclasses bind by position, with string resources
 * resolved through the item view's context.
 */
package ui.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int)

    fun getString(resId: Int): String = itemView.context.getString(resId)

    fun getString(resId: Int, varargs: Any): String = itemView.context.getString(resId, varargs)
}
