/*
 * Presents a swipeable pager of images, with one ImageFragment per list entry. getIntent packs an
 * Images list and a start index into the intent. onCreate reads them into fields, builds the
 * adapter, which creates fragments on demand from the images field, and jumps to the start index.
 * ZoomOutPageTransformer shrinks and fades pages as they are swiped. The activity implements
 * OnImageFragmentInteraction because ImageFragment rejects hosts that do not.
 */
package com.melrodor.chats.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zaldavio.kutility.base.BaseActivity
import com.zaldavio.kutility.ext.bindView
import com.melrodor.chat.R

class ImageSlideActivity : BaseActivity(), ImageFragment.OnImageFragmentInteraction {

    private var pagerAdapter: ScreenSlidePagerAdapter? = null
    private val pager: ViewPager by bindView(R.id.pager)

    private var images: Images? = null
    private var selectedImage: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_slide)
        // This is null when no list extra was put, and the pager then shows zero pages.
        images = intent.getParcelableExtra(ARGUMENT_IMAGE_LIST)
        selectedImage = intent.getIntExtra(ARGUMENT_SELECTED_IMAGE, 0)

        val fragmentManager = supportFragmentManager
        pagerAdapter = ScreenSlidePagerAdapter(fragmentManager)
        pager.setPageTransformer(true, ZoomOutPageTransformer())
        pager.adapter = pagerAdapter
        // Passing false jumps straight to the start page instead of scrolling through the pages
        // before it.
        pager.setCurrentItem(selectedImage, false)
    }

    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) :
            FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // With no list, the adapter returns a fragment for an empty string, which displays
            // nothing.
            val imageList = images?.imageList ?: return ImageFragment.newInstance("")
            return ImageFragment.newInstance(imageList[position].image)
        }

        /**
         * The count is zero pages when no list arrived.
         */
        override fun getCount() = images?.imageList?.size ?: 0

    }

    // Shrinks and fades pages as they move away from the centre.
    class ZoomOutPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {

            val pageWidth = view.width
            val pageHeight = view.height

            // position is the page's offset from the centre in page widths; below -1 or above 1
            // the page is fully off screen and made invisible.
            if (position < -1) {

                view.alpha = 0f

            } else if (position <= 1) {

                // Scale drops linearly from 1 at the centre and stops at MIN_SCALE; for position
                // 0.1 scaleFactor is 0.9, and from 0.15 onward it stays at 0.85.
                val scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position))

                val vertMargin = pageHeight * (1 - scaleFactor) / 2
                val horzMargin = pageWidth * (1 - scaleFactor) / 2

                // Shifts the shrunken page back toward the centre; for a 1000 by 2000 page at
                // scale 0.9, horzMargin is 50 and vertMargin is 100, so translationX is 0.
                if (position < 0) {
                    view.translationX = horzMargin - vertMargin / 2
                } else {
                    view.translationX = -horzMargin + vertMargin / 2
                }

                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

                // Alpha maps the scale range 0.85 to 1 onto 0.5 to 1; at scale 0.9 it is 0.5 +
                // (0.05 / 0.15) * 0.5, about 0.67.
                view.alpha = (MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA))

            } else {
                view.alpha = 0f
            }
        }

        companion object {

            private val MIN_SCALE = 0.85f
            private val MIN_ALPHA = 0.5f
        }
    }

    companion object {
        const val TAG = "ImageSlide"

        private const val ARGUMENT_IMAGE_LIST = "image_list"
        private const val ARGUMENT_SELECTED_IMAGE = "selected_image"

        fun getIntent(context: Context, images: Images?, selectedImage: Int = 0): Intent {
            val intent = Intent(context, ImageSlideActivity::class.java)
            // Leaving out a null list makes getParcelableExtra return null in onCreate.
            images?.let {
                intent.putExtra(ARGUMENT_IMAGE_LIST, it)
            }
            intent.putExtra(ARGUMENT_SELECTED_IMAGE, selectedImage)
            return intent
        }
    }
}
