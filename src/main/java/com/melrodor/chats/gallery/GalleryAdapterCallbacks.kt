/*
 * Implemented by GalleryFragment, which receives the tapped image from GalleryViewHolder.
 */
package com.melrodor.chats.gallery

interface GalleryAdapterCallbacks
{
	fun onItemClick(image: ImageFile)
}
