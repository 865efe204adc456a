/*
 * Wraps a sticker's string id for the sticker list and maps ids to bundled drawable resources; the
 * view holder resolves each item's image through the companion lookup.
 */
package com.melrodor.chats.chat.ui.stickers

import com.melrodor.chat.R

data class StickerModel(val stickerId: String) {

    companion object {

        /**
         * Matches only the exact strings "1" through "33" to sticker_1 through sticker_33; the
         * comparison is on strings, so "01" or " 1" do not match.
         */
        fun getDrawableById(stickerId: String): Int {
            // Any other id falls back to sticker_8 rather than failing, so callers always get a
            // valid drawable; for example "34" yields sticker_8.
            return when(stickerId) {
                "1" -> R.drawable.sticker_1
                "2" -> R.drawable.sticker_2
                "3" -> R.drawable.sticker_3
                "4" -> R.drawable.sticker_4
                "5" -> R.drawable.sticker_5
                "6" -> R.drawable.sticker_6
                "7" -> R.drawable.sticker_7
                "8" -> R.drawable.sticker_8
                "9" -> R.drawable.sticker_9
                "10" -> R.drawable.sticker_10
                "11" -> R.drawable.sticker_11
                "12" -> R.drawable.sticker_12
                "13" -> R.drawable.sticker_13
                "14" -> R.drawable.sticker_14
                "15" -> R.drawable.sticker_15
                "16" -> R.drawable.sticker_16
                "17" -> R.drawable.sticker_17
                "18" -> R.drawable.sticker_18
                "19" -> R.drawable.sticker_19
                "20" -> R.drawable.sticker_20
                "21" -> R.drawable.sticker_21
                "22" -> R.drawable.sticker_22
                "23" -> R.drawable.sticker_23
                "24" -> R.drawable.sticker_24
                "25" -> R.drawable.sticker_25
                "26" -> R.drawable.sticker_26
                "27" -> R.drawable.sticker_27
                "28" -> R.drawable.sticker_28
                "29" -> R.drawable.sticker_29
                "30" -> R.drawable.sticker_30
                "31" -> R.drawable.sticker_31
                "32" -> R.drawable.sticker_32
                "33" -> R.drawable.sticker_33
                else -> R.drawable.sticker_8
            }
        }
    }
}
