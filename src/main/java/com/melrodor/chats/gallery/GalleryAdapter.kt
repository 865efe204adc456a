/*
 * Gives the base adapter the grid item layout and wraps each inflated view in a GalleryViewHolder,
 * which displays one ImageFile.
 */
package com.melrodor.chats.gallery

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.melrodor.chat.R

class GalleryAdapter(context: Context, callbacks: GalleryAdapterCallbacks): BaseAdapter<ImageFile, GalleryAdapterCallbacks, GalleryViewHolder>(context, callbacks)
{
    override fun getItemLayout(): Int = R.layout.item_gallery_image

    override fun createViewHolder(view: View): GalleryViewHolder = GalleryViewHolder(
            view
    )
}
