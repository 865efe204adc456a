/*
 * Shows RoomViewItem entries in the item_dialog layout. It builds one RoomListViewHolder per
 * inflated view and passes the RoomListListener on to BaseAdapter.
 */
package com.melrodor.contacts.forward

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.melrodor.chat.R

class RoomListAdapter(
    context: Context,
    callbacks: RoomListListener)
    : BaseAdapter<RoomViewItem, RoomListListener, RoomListViewHolder>(context, callbacks) {

    companion object {
        val TAG = RoomListAdapter::class.java.simpleName
    }

    override fun getItemLayout(): Int {
        return R.layout.item_dialog
    }

    override fun createViewHolder(view: View): RoomListViewHolder {
        return RoomListViewHolder(view)
    }

}
