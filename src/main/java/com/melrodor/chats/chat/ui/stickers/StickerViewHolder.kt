/*
 * Binds one StickerModel into a list item, showing its drawable and forwarding taps to the
 * adapter's listener with the sticker id.
 */
package com.melrodor.chats.chat.ui.stickers

import android.view.View
import android.widget.ImageView
import com.zaldavio.kutility.base.BaseViewHolder
import com.zaldavio.kutility.ext.bindView
import com.melrodor.chat.R

class StickerViewHolder(itemView: View) : BaseViewHolder<StickerModel, StickerClickListener>(itemView) {

    private val stickerView: ImageView by bindView(R.id.sticker_view)

    override fun bind() {
        stickerView.setImageDrawable(itemView.resources.getDrawable(
            StickerModel.getDrawableById(model.stickerId)))
        // Callbacks and model are read when the tap happens, and a null callbacks drops the tap.
        itemView.setOnClickListener {
            callbacks?.onStickerClick(model.stickerId)
        }
    }
}
