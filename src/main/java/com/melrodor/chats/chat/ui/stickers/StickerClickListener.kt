/*
 * Callback a sticker list item uses to report which sticker id was tapped.
 */
package com.melrodor.chats.chat.ui.stickers

interface StickerClickListener {

    fun onStickerClick(stickerId: String)
}
