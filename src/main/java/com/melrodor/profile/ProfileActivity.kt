/*
 * Shows a contact's profile screen. onCreate injects dependencies, reads the contact id and
 * optional last-seen value that launch put in the intent, and passes both to the presenter. The
 * presenter then drives the screen through the ProfileView callbacks, starting with initViews.
 * Button clicks go back to the presenter. The notification dialog reports its result through this
 * activity's NotificationResultCallback methods, which update the label and pass the chosen state
 * to the presenter.
 */
package com.melrodor.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zaldavio.kutility.base.BaseActivity
import com.zaldavio.kutility.ext.bindView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.attachments.ImageActivity
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.network.response.UserLastOnline
import com.melrodor.utils.UiUtils
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject

class ProfileActivity : BaseActivity(), ProfileView, NotificationResultCallback {
    private val img: ImageView by bindView(R.id.chat_profile_image)
    private val name: TextView by bindView(R.id.chat_profile_username)
    private val phone: TextView by bindView(R.id.chat_profile_phone)
    private val phoneCopy: View by bindView(R.id.copy_number)
    private val backBtn: View by bindView(R.id.chat_profile_back_btn)
    private val blockBtn: TextView by bindView(R.id.chat_profile_block_user)
    private val lastSeen: TextView by bindView(R.id.chat_profile_lastseen)
    private val callBtn: View by bindView(R.id.chat_profile_call_btn)
    private val videoCallBtn: View by bindView(R.id.chat_profile_videocall_btn)
    private val chatBtn: View by bindView(R.id.chat_profile_fab)
    private val notificationLayout: View by bindView(R.id.chat_profile_notification_layout)
    private val notificationValue: TextView by bindView(R.id.chat_profile_notification)
    private val mediaCount: TextView by bindView(R.id.chat_profile_shared_media)
    private val mediaLayout: View by bindView(R.id.chat_profile_shared_layout)

    /**
     * The injector sets this field, and providePresenter returns it, so the MVP library uses the
     * injected instance.
     */
    @InjectPresenter
    @Inject
    lateinit var presenter: ProfilePresenter

    @ProvidePresenter
    fun providePresenter(): ProfilePresenter {
        return presenter
    }

    private fun inject() {
        Config.instance.chatComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // inject runs first so the lateinit presenter is set before providePresenter can be
        // called; reading it earlier throws UninitializedPropertyAccessException.
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // This is null if the intent carries no contact extra.
        val contactId = intent.getStringExtra(CONTACT_EXTRA)
        presenter.init(contactId)
        // The nullable cast accepts launch's default of null for lastSeen.
        presenter.initLastOnline(intent.getSerializableExtra(LAST_SEEN_EXTRA) as UserLastOnline?)
    }

    override fun initViews(localContact: LocalContactDbo) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // With a null or empty avatar no load starts, and the layout's own image stays.
        if (!localContact.avatar.isNullOrEmpty()) Glide.with(this).load(localContact.avatar).into(img)
        name.text = localContact.name
        callBtn.visibility = View.VISIBLE
        videoCallBtn.visibility = View.VISIBLE
        phone.text = UiUtils.formatPhoneNumber(localContact.phone, this)

        callBtn.setOnClickListener { presenter.makeCall() }
        videoCallBtn.setOnClickListener { presenter.makeVideoCall() }

        // Net effect of these lines: the voice call button shows and the video call button stays
        // hidden, though its listener is still set.
        videoCallBtn.visibility = View.GONE
        backBtn.setOnClickListener { onBackPressed() }
        img.setOnClickListener {
            if (!localContact.avatar.isNullOrEmpty())
                // The !! is reached only after the same null-or-empty check passes.
                startActivity(ImageActivity.createIntent(this, localContact.avatar!!))
        }

        chatBtn.setOnClickListener { presenter.openChat(this) }
        initBlockUserBtn(localContact.isBlocked)
        // The activity is passed as the callback, so the choice returns through onNotificationOn,
        // onNotificationOff or onCancel.
        notificationLayout.setOnClickListener { NotificationDialog.createDialog(this, this).show() }
        // These calls also send the stored state back to presenter.setNotifications; for example,
        // an ENABLED contact triggers setNotifications(ENABLED) on every initViews. Any other
        // state leaves the layout's default label.
        when (localContact.notifications) {
            NotificationsState.ENABLED -> onNotificationOn()
            NotificationsState.DISABLED -> onNotificationOff()
            else -> {
            }
        }
        mediaLayout.setOnClickListener { presenter.onMediaClick(this) }

        phone.setOnClickListener { copyNumber() }
        phoneCopy.setOnClickListener { copyNumber() }

    }

    private fun copyNumber() {
        // This copies the displayed, formatted number from the view, not the raw contact phone.
        UiUtils.copyToClipboard(phone.text.toString().trim(), this)
        Toast.makeText(this, getString(R.string.toast_phone_copied_to_clibpoard), Toast.LENGTH_SHORT).show()
    }

    /**
     * Each call replaces the previous listener, so userBlocked and userUnblocked toggle the button
     * between block and unblock.
     */
    private fun initBlockUserBtn(isBlocked: Boolean) {
        if (isBlocked) {
            blockBtn.text = resources.getString(R.string.chat_profile_unblock_user)
            blockBtn.setOnClickListener { presenter.unblockUser() }
        } else {
            blockBtn.text = resources.getString(R.string.chat_profile_block_user)
            blockBtn.setOnClickListener { presenter.blockUser() }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Shows a confirmation and switches the button to its unblock form.
     */
    override fun userBlocked() {
        Snackbar.make(name, getString(R.string.msg_user_blocked), Snackbar.LENGTH_SHORT).show()
        initBlockUserBtn(true)
    }

    override fun userUnblocked() {
        Snackbar.make(name, getString(R.string.msg_user_unblocked), Snackbar.LENGTH_SHORT).show()
        initBlockUserBtn(false)
    }

    override fun setLastSeen(text: String) {
        // The text is inserted into the chat_last_seen format string.
        lastSeen.text = getString(R.string.chat_last_seen, text)
    }

    override fun setOnline() {
        lastSeen.text = getString(R.string.dialog_user_online)
    }

    override fun setOffline() {
        lastSeen.text = getString(R.string.dialog_user_offline)
    }

    override fun errorWhileDialing(text: String?) {
        // A null message shows nothing.
        text?.let { Snackbar.make(name, it, Snackbar.LENGTH_SHORT).show() }
    }

    override fun initImagesCount(count: Int) {
        mediaCount.text = count.toString()
    }

    /**
     * Cancelling the dialog leaves the label and the setting unchanged.
     */
    override fun onCancel() {

    }

    override fun onNotificationOn() {
        // This updates the label and the presenter together, whether the call comes from initViews
        // or from the dialog.
        notificationValue.text = getString(R.string.notifications_on)
        presenter.setNotifications(NotificationsState.ENABLED)
    }

    override fun onNotificationOff() {
        notificationValue.text = getString(R.string.notifications_off)
        presenter.setNotifications(NotificationsState.DISABLED)
    }

    companion object {
        /**
         * Extra keys shared by launch, which writes them, and onCreate, which reads them.
         */
        private const val CONTACT_EXTRA = "contact"
        private const val LAST_SEEN_EXTRA = "last_seen"

        /**
         * Only the contact's clientId travels in the intent; a null lastSeen is stored as a null
         * extra and read back as null.
         */
        fun launch(context: Context, contact: LocalContactDbo, lastSeen: UserLastOnline? = null) {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra(CONTACT_EXTRA, contact.clientId)
            intent.putExtra(LAST_SEEN_EXTRA, lastSeen)
            context.startActivity(intent)
        }
    }
}
