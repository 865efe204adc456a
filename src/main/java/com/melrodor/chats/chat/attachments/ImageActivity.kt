package com.melrodor.chats.chat.attachments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zaldavio.kutility.base.BaseActivity
import com.melrodor.chat.R
import com.melrodor.chats.gallery.ImageFragment

/**
 * Full screen view of one image url (an avatar, a chat image), with ImageFragment's save button.
 */
class ImageActivity : BaseActivity(), ImageFragment.OnImageFragmentInteraction {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.image_view_container, ImageFragment.newInstance(intent.getStringExtra(EXTRA_URL)))
                    .commit()
        }
        findViewById<View>(R.id.image_view_close).setOnClickListener { finish() }
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, ImageActivity::class.java).putExtra(EXTRA_URL, url)
        }
    }
}
