/*
 * Shows a fixed list of image URLs as thumbnails in a RecyclerView. Glide loads each one at the
 * recent_image_size dimension, and a tap passes its URL to the optional callback. Every row uses
 * ImageViewHolder, so onBindViewHolder casts without checking the view type.
 */
package com.melrodor.chats.chat.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.ext.bindView
import com.melrodor.chat.R
import com.melrodor.image.GlideApp
import com.melrodor.utils.inflate

class LastImagesAdapter(
	private val context: Context,
	private val items: List<String>,
	val callback: ((String) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageViewHolder(parent.context?.inflate(R.layout.item_last_image)!!)
    }

    override fun getItemCount(): Int = items.size

    inner class ImageViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val img: ImageView by bindView(R.id.recent_image)
        /**
         * Square target size in pixels, read once per holder; Glide resizes each image to it.
         */
        private val imgSize = context.resources.getDimensionPixelSize(R.dimen.recent_image_size)

        fun bind(url: String) {
            GlideApp.with(context)
                .load(url)
                .override(imgSize, imgSize)
                .into(img)

	            // The listener is set again on every bind, so a recycled row reports its current
	            // URL; with no callback, a tap does nothing.
	            itemView.setOnClickListener {
                callback?.invoke(url)
            }
        }
    }

}
