/*
 * Provides a ViewHolder base that stores the item and callbacks, then calls the subclass's bind()
 * to fill the views.
 */
package com.zaldavio.kutility.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : Any, C>(itemView : View) : RecyclerView.ViewHolder(itemView) {
    protected lateinit var model : T
    protected var callbacks : C? = null

    fun bind(item: T, callbacks : C) {
        this.model = item
        this.callbacks = callbacks
        // bind() reads model, which is lateinit, so the model must be assigned first, as it is
        // just above.
        this.bind()
    }

    protected abstract fun bind()
}
