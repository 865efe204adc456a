/*
 * Shows the images passed in its arguments as a four-column grid and relays a tapped image to its
 * host activity. newInstance stores the Images parcel in the arguments, onCreate unpacks it to an
 * array, and onViewCreated feeds that array into a new GalleryAdapter whose callbacks are this
 * fragment. onAttach requires the host to implement OnGalleryFragmentInteraction and onDetach
 * drops it, so taps after detaching are ignored.
 */
package com.melrodor.chats.gallery

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.melrodor.chat.R

class GalleryFragment : BaseFragment(), GalleryAdapterCallbacks {

	private val list: RecyclerView by bindView(R.id.gallery_list)
	private var adapter: GalleryAdapter? = null
	private var imageList: Array<ImageFile>? = null

	private var mListener: OnGalleryFragmentInteraction? = null

	override fun layoutRes(): Int = R.layout.fragment_gallery

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (arguments != null) {
			val images: Images? = arguments!!.getParcelable(ARGUMENT_IMAGE_LIST)
			imageList = images?.imageList?.toTypedArray()
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		adapter = GalleryAdapter(context!!, this)
		// Without a list the RecyclerView gets neither a layout manager nor an adapter and stays
		// empty.
		imageList?.let {
			adapter?.addItems(it.toList())
			list.layoutManager = GridLayoutManager(context, 4)
			list.adapter = adapter
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (context is OnGalleryFragmentInteraction) {
			mListener = context
		} else {
			throw RuntimeException(context.toString() + " must implement OnGalleryFragmentInteraction")
		}
	}

	override fun onDetach() {
		super.onDetach()
		mListener = null
	}

	override fun onItemClick(image: ImageFile)
	{
		mListener?.onImageClick(image)
	}

	interface OnGalleryFragmentInteraction {
		fun onImageClick(image: ImageFile)
	}

	companion object {
		private const val ARGUMENT_IMAGE_LIST = "image_list"

		fun newInstance(imageList: Images?): GalleryFragment {
			val fragment = GalleryFragment()
			val args = Bundle()
			if (imageList != null) {
				args.putParcelable(ARGUMENT_IMAGE_LIST, imageList)
			}
			// Arguments are set even when empty, so onCreate always finds a bundle and only the
			// image entry may be missing.
			fragment.setArguments(args)
			return fragment
		}
	}
}
