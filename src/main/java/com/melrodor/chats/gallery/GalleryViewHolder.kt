/*
 * Binds one grid cell: it loads the image's thumbnail into the ImageView with Glide, hides the
 * progress bar once the load finishes either way, and forwards taps on the image to the adapter
 * callbacks.
 */
package com.melrodor.chats.gallery

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.zaldavio.kutility.base.BaseViewHolder
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.log.L
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melrodor.chat.R
import com.melrodor.image.GlideApp

class GalleryViewHolder(itemView: View): BaseViewHolder<ImageFile, GalleryAdapterCallbacks>(itemView)
{
	private val img: ImageView by bindView(R.id.gallery_item_image)
	private val progress: ProgressBar by bindView(R.id.gallery_item_progress)

	override fun bind()
	{
		try {
			GlideApp.with(itemView.context)
                    .load(model.thumbnail)
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                            progress.visibility = View.GONE
                            // Returning false leaves the target to Glide's normal failure
                            // handling; the listener only hides the progress bar.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            progress.visibility = View.GONE
                            // False lets Glide put the drawable into img as usual.
                            return false
                        }
                    })
					.into(img)

			img.setOnClickListener {
				callbacks?.onItemClick(model)
			}
		}
		catch (e: Exception) {
            // Only exceptions thrown while setting up the request or the click listener land here;
            // load failures arrive through onLoadFailed instead.
            L.e("GalleryImageViewHolder", "Some error with ${model.thumbnail}: ${e.message}")
		}

	}
}
