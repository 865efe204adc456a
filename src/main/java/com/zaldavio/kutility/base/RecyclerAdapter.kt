/*
 * Provides a generic RecyclerView adapter that keeps its items in an ArrayList. Its mutation
 * methods notify the view of changes. Item ids come from the function that getItemToId() returns.
 * Subclasses create and bind the view holders.
 */
package com.zaldavio.kutility.base

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.ext.getLayoutInflater

abstract class RecyclerAdapter<Item, Callbacks, VH : RecyclerView.ViewHolder>(
    context: Context, protected val callbacks : Callbacks
) : RecyclerView.Adapter<VH>() {
    protected val inflater : LayoutInflater = context.getLayoutInflater()
    protected var data : ArrayList<Item> = ArrayList()
    private val handler: Handler = Handler()
    protected var recyclerView: RecyclerView? = null



    /**
     * The returned function maps an item to its Long id and is fetched again on every getItemId
     * call.
     */
    abstract fun getItemToId() : (Item) -> Long

    open fun setItems(items : ArrayList<Item>) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not show.
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    open fun addItems(items : List<Item>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    open fun addItem(item: Item) {
        data.add(item)
        // The new item's index is size minus one; for example, with 3 items after adding, the
        // insertion is reported at position 2.
        notifyItemInserted(data.size-1)
    }

    open fun removeItem(item: Item): Boolean {
        // Only the first equal occurrence is removed, and a full refresh is sent even when nothing
        // matched.
        val result = data.remove(item)
        notifyDataSetChanged()
        return result
    }

    open fun removeItems(items: List<Item>): Boolean {
        // Every element equal to any element of items is removed, and the method returns true if
        // at least one was removed.
        val result = data.removeAll(items)
        notifyDataSetChanged()
        return result
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItem(position: Int): Item {
        return data[position]
    }

    /**
     * This is final, so ids always come from getItemToId; RecyclerView uses them only when stable
     * ids are enabled.
     */
    final override fun getItemId(position: Int): Long {
        return getItemToId()(getItem(position))
    }

    abstract override fun onBindViewHolder(holder: VH, position: Int)

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

}
