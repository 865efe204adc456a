/*
 * Plugs stickers into the library's generic list adapter by supplying the item layout and a
 * factory that wraps each inflated view in a StickerViewHolder.
 */
package com.melrodor.chats.chat.ui.stickers

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.melrodor.chat.R

class StickersAdapter(context: Context,
                      callbacks: StickerClickListener)
    : BaseAdapter<StickerModel, StickerClickListener, StickerViewHolder> (context,
    callbacks) {

    override fun getItemLayout(): Int {
        return R.layout.item_sticker
    }

    override fun createViewHolder(view: View): StickerViewHolder {
        return StickerViewHolder(view)
    }
}
