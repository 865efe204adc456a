/*
 * Generic RecyclerView adapter over a mutable list of models. Subclasses supply the item layout
 * and a holder factory, and each bind hands the model plus the shared callbacks object to the
 * holder.
 */
package com.zaldavio.kutility.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<MODEL : Any, CALLBACKS, VIEWHOLDER : BaseViewHolder<MODEL, CALLBACKS>>
(val context: Context, val callbacks: CALLBACKS) :
        RecyclerView.Adapter<VIEWHOLDER>() {

    protected var data: MutableList<MODEL> = mutableListOf()

    /**
     * Returns the backing list itself, so later changes made through the adapter show through it.
     */
    fun getItems(): List<MODEL> = data

    fun setItems(items: List<MODEL>) {
        data.clear()
        addItems(items)
    }

    open fun addItem(item: MODEL) {
        addItems(listOf(item))
    }

    open fun addItems(items: List<MODEL>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Finds the slot by equals, so the item must already be in the list; an absent item gives
     * index -1 and the assignment throws.
     */
    fun updateItem(item: MODEL) {
        val indexItem = data.indexOf(item)
        data[indexItem] = item
        notifyItemChanged(indexItem)
    }

    protected abstract fun getItemLayout(): Int

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: VIEWHOLDER, position: Int) {
        holder.bind(data[position], callbacks)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VIEWHOLDER {
        val view = LayoutInflater.from(context)
                .inflate(getItemLayout(), parent, false)
        return createViewHolder(view)
    }

    protected abstract fun createViewHolder(view: View): VIEWHOLDER
}
