/*
 * Shows one image, loaded by Glide from the string given to newInstance, and lets the user save
 * it. newInstance stores the string in the arguments bundle, and onCreate reads it back into
 * image. onViewCreated loads it into the image view and wires the download button, which loads the
 * same string again as a Bitmap before saving it. The host context must implement
 * OnImageFragmentInteraction, which onAttach checks.
 */
package com.melrodor.chats.gallery

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.isNotNullOrEmpty
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melrodor.chat.R
import com.melrodor.image.GlideApp
import com.melrodor.utils.UiUtils

class ImageFragment : BaseFragment() {

    override fun layoutRes() = R.layout.fragment_image
    private val imageView: ImageView by bindView(R.id.imageView)
    private val download: View by bindView(R.id.download_btn)

    var image: String? = null
    private var mListener: OnImageFragmentInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key yields an empty string, which onViewCreated treats as having no image.
            image = it.getString(ARGUMENT_IMAGE, "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty string skips loading and leaves the view blank; dontAnimate shows the
        // loaded image without a transition.
        image.takeIf { it.isNotNullOrEmpty() }?.let {
            GlideApp
                    .with(this)
                    .load(it)
                    .dontAnimate()
                    .into(imageView)
        }
        download.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Loads the image again as a Bitmap; only once it is ready is it passed to
                // UiUtils.saveImageToExternalStorage, and a toast then confirms the save.
                GlideApp.with(this@ImageFragment)
                        .asBitmap()
                        .load(image)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                UiUtils.saveImageToExternalStorage(requireContext(), resource)
                                Toast.makeText(
                                        requireContext(),
                                        getString(R.string.note_image_saved_to_gallery),
                                        Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement the interface fails at once with a
        // RuntimeException naming that context.
        if (context is OnImageFragmentInteraction) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement " + OnImageFragmentInteraction::class.java.simpleName)
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }


    interface OnImageFragmentInteraction {}

    companion object {
        private const val ARGUMENT_IMAGE = "image"


        fun newInstance(image: String?): ImageFragment {
            val fragment = ImageFragment()
            val args = Bundle()
            // A null image leaves the key out, so onCreate falls back to an empty string.
            if (image != null) {
                args.putString(ARGUMENT_IMAGE, image)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
