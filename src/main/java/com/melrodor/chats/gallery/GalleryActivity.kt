/*
 * Hosts the image grid: it reads the image list from its launch intent, shows it in a
 * GalleryFragment, and opens ImageSlideActivity at the position of the image the fragment reports
 * as tapped. getIntent adds the list only when one is given; without it the fragment receives no
 * list.
 */
package com.melrodor.chats.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaldavio.kutility.base.BaseActivity
import com.melrodor.chat.R

class GalleryActivity : BaseActivity(), GalleryFragment.OnGalleryFragmentInteraction,
    ImageFragment.OnImageFragmentInteraction {
    private var images: Images? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        val intent = getIntent()
        images = intent.getParcelableExtra(ARGUMENT_IMAGE_LIST)
        getSupportFragmentManager().beginTransaction().replace(
            R.id.container,
            GalleryFragment.newInstance(images)
        ).addToBackStack(TAG).commit()
    }

    public override fun onBackPressed() {
        super.onBackPressed();
        // The fragment sits on the back stack, so super only pops it; finish then closes the
        // activity instead of leaving an empty container.
        finish();
    }

    override fun onImageClick(image: ImageFile) {
        val index = images?.imageList?.indexOf(image)?:0
        startActivity(ImageSlideActivity.getIntent(this, images, index))
    }

    companion object {
        const val TAG = "Gallery"
        private const val ARGUMENT_IMAGE_LIST = "image_list"

        fun getIntent(context: Context, imageList: List<ImageFile>?): Intent {
            val intent = Intent(context, GalleryActivity::class.java)
            if(imageList != null)
                intent.putExtra(ARGUMENT_IMAGE_LIST, Images(imageList))
            return intent
        }
    }
}
