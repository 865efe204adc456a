/*
 * Shows a user's avatar and lets them pick and upload a new one. The url from the intent feeds an
 * ImageFragment. The edit button opens the gallery, the picked images go to ImageSendActivity, and
 * the returned file path is handed to SettingsPresenter.updateAvatar. The presenter reports back
 * through the SettingsView callbacks. A successful update sets RESULT_AVATAR_UPDATED and closes
 * the screen. With no url, the gallery opens at once.
 */
package chapters.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import chapters.home.mvp.presenter.SettingsPresenter
import chapters.home.mvp.view.SettingsView
import com.zaldavio.kutility.ext.bindView
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.marchinram.rxgallery.RxGallery
import com.melrodor.chats.chat.attachments.ImageActivity
import com.melrodor.chats.chat.attachments.ImageSendActivity
import com.melrodor.chats.gallery.ImageFragment
import com.melrodor.network.response.UserFileResponse
import java.io.File
import models.ClientInfo
import ui.BaseVSActivity

class UserAvatarActivity : BaseVSActivity(),
        ImageFragment.OnImageFragmentInteraction, SettingsView {

    /**
     * Ends the upload started in onActivityResult: it clears the progress shown there and returns
     * RESULT_AVATAR_UPDATED to the caller.
     */
    override fun onAvatarUpdated(response: UserFileResponse?) {
        hideProgress()
        Toast.makeText(this, "Avatar updated", Toast.LENGTH_SHORT).show()
        setResult(RESULT_AVATAR_UPDATED)
        finish()
    }

    override fun onRequestError(throwable: Throwable) = Unit

    private val editBtn: View by bindView(R.id.avatar_edit)

    override fun onUpdateUser(user: ClientInfo) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_avatar)

        // This may be null when the caller passed no url, and onPostCreate relies on that.
        imageUrl = intent.getStringExtra(IMAGE_URL)

        supportFragmentManager.beginTransaction()
                .replace(R.id.container, ImageFragment.newInstance(imageUrl))
                .commit()

        editBtn.setOnClickListener {
            openGallery()
        }
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // With no avatar to show, the edit step starts right away, once onCreate has already wired
        // the button listener.
        if (imageUrl == null) {
            editBtn.performClick()
        }
    }

    private var imageUrl: String? = null

    @InjectPresenter
    lateinit var settingsPresenter: SettingsPresenter

    private fun openGallery() {
        // The gallery allows single selection of images only. The chosen items are wrapped in an
        // ArrayList for ImageSendActivity, and errors are only printed.
        RxGallery.gallery(this, false, RxGallery.MimeType.IMAGE)
                .subscribe({

                    startActivityForResult(ImageSendActivity
                            .createIntent(this, ArrayList(it)), REQUEST_PICK_IMAGE)

                }, { it.printStackTrace() })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_IMAGE) {
            showProgress()
            // Only the first path in the "file" list is uploaded. Without that list, no upload
            // starts and the progress is hidden again.
            data
                    ?.extras
                    ?.getStringArrayList("file")
                    ?.get(0)
                    ?.let { settingsPresenter.updateAvatar(File(it)) }
                    ?: hideProgress()
        }
    }

    companion object {
        val TAG = ImageActivity::class.java.simpleName
        /**
         * onActivityResult matches this request code.
         */
        const val REQUEST_PICK_IMAGE = 1001

        val RESULT_AVATAR_UPDATED = 100

        const val IMAGE_URL = "IMAGE_URL"

        /**
         * Builds the launch intent. A null url makes the screen open the gallery right after it is
         * created.
         */
        fun createIntent(context: Context, url: String?): Intent {
            val intent = Intent(context, UserAvatarActivity::class.java)
            intent.putExtra(IMAGE_URL, url)
            return intent
        }
    }
}
