/*
 * Shows the details of one call history entry passed in the launching intent, and offers call and
 * chat actions for that number. onCreate injects dependencies before anything else. fillInfo then
 * reads the serialized CallHistoryModel, fills the number, date, duration and price, and looks up
 * a local contact by phone on an IO thread, with the result handled on the main thread. That
 * lookup decides whether the contact block and chat button stay visible, and stores the contact
 * that makeChat later opens. Call permissions are checked on each resume, and the granted or
 * denied callbacks set hasPermissions, which gates makeCall and makeVideoCall.
 */
package chapters.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import chapters.calls.OutgoingCallActivity
import chapters.tariff.currentTariff
import com.zaldavio.kutility.ext.stringText
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionDelegate
import com.app.voipscan.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.melrodor.base.Config
import com.melrodor.chats.chat.attachments.ImageActivity
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.image.GlideApp
import com.melrodor.permissions.callPermissions
import com.melrodor.utils.TimeUtils
import com.melrodor.utils.UiUtils
import instruments.MelroDorApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_call_details.*
import ui.BaseVSActivity

class CallDetailsActivity : BaseVSActivity(), PermissionCallback {

    companion object {
        const val TAG = "CallDetailsActivity"
        const val CALL_INFO_KEY = "CALL_INFO_KEY"


        /**
         * Stores the model under CALL_INFO_KEY, where fillInfo reads it back; the slide-in
         * animation is reversed in onBackPressed.
         */
        fun launch(activity: Activity, call: CallHistoryModel) {
            activity.startActivity(
                    Intent(activity, CallDetailsActivity::class.java).apply {
                        putExtra(CALL_INFO_KEY, call)
                    }
            )
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out)
        }
    }

    /**
     * Set by inject(); fillInfo uses its contactsRepository, so injection has to happen before
     * fillInfo runs.
     */
    @Inject lateinit var config: Config

    /**
     * Stays null if the intent carries no model; makeCall then launches with an empty string via
     * orEmpty.
     */
    private var calleePhone: String? = null
    /**
     * Assigned by fillLocalContactInfo before its clientId check, so it can hold a contact even
     * when the chat button is hidden.
     */
    private var calleeLocalContact: LocalContactDbo? = null
    /**
     * False until onPermissionGranted fires, so a call tapped before the permission result shows
     * the snackbar instead.
     */
    private var hasPermissions: Boolean = false

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    private val permissionDelegate by lazy {
        PermissionDelegate(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so config is ready before fillInfo queries the contacts repository.
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_details)


        // Must follow setContentView because it writes into the synthetic layout views.
        fillInfo()

        setTitle(getString(R.string.details_title))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The video button is hidden here and gets no listener in this method.
        findViewById<FloatingActionButton>(
            R.id.btnVideoCall
        ).visibility = View.GONE

        findViewById<FloatingActionButton>(R.id.btnCall).setOnClickListener {
            makeCall()
        }

        findViewById<FloatingActionButton>(R.id.btnChat).setOnClickListener {
            makeChat()
        }
    }

    private fun fillInfo() {
        // The safe cast yields null when the extra is missing or of another type, and then no
        // field is filled and no contact lookup starts.
        val callInfo: CallHistoryModel? = intent.getSerializableExtra(CALL_INFO_KEY) as? CallHistoryModel
        callInfo?.let {
            val calleeNumber = it.phone
            calleePhone = calleeNumber
            val number = UiUtils.formatPhoneNumber(calleeNumber, this)
            tvNumber.text = getString(R.string.phone_template, number)
            // Copies the raw number, not the formatted one shown in the text view.
            tvNumber.setOnClickListener {
                UiUtils.copyToClipboard(calleeNumber, this)
                toast(R.string.phone_copied_to_clipboard)
            }

            tvDateTime.text = TimeUtils.formatLastSeen(it.date)

            tvDuration.text = getString(R.string.call_duration_template, TimeUtils.toMinutesSeconds(it.duration))
            tvPrice.text = getString(R.string.call_price_template, it.cost, currentTariff)

            // On success, fillLocalContactInfo shows or hides the contact block; on error, the
            // block and chat button are hidden.
            calleePhone?.let {
                config.contactsRepository
                    .findByPhone(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe (
                        { dbo ->
                            fillLocalContactInfo(dbo)
                        },
                        { _ ->
                            L.e(TAG, "Failed to retrieve callee info")
                            noLocalCallee()
                        }
                    )
            }

        }
    }

    private fun noLocalCallee() {
        local_contact_layout.visibility = View.GONE
        btnChat.visibility = View.GONE
    }

    private fun fillLocalContactInfo(contact: LocalContactDbo) {
        calleeLocalContact = contact
        // A contact without a clientId is handled like a missing one, so chat is offered only for
        // contacts that have an id.
        if (contact.clientId.isNullOrEmpty()) {
            noLocalCallee()
        } else {
            local_contact_layout.visibility = View.VISIBLE
            btnChat.visibility = View.VISIBLE
            val img = contact.avatar
            if (!img.isNullOrEmpty()) {
                GlideApp
                    .with(this)
                    .load(contact.avatar)
                    .into(user_img)

                // The click handler is attached only when the avatar is non-empty, which is what
                // the non-null assertion below relies on.
                user_img.setOnClickListener {
                    startActivity(ImageActivity.createIntent(this, contact.avatar!!))
                }
            }
            user_name.text = contact.name

        }
    }

    private fun makeChat() {
        calleeLocalContact?.let {
            // Does nothing if the contact lookup has not succeeded yet.
            ChatHistoryActivity.launchDialog(this, it)
        }
    }

    private fun makeCall() {
        if (hasPermissions) {
            OutgoingCallActivity.launch(this, calleePhone.orEmpty())
        } else {
            Snackbar.make(layoutMain, R.string.err_no_permission, Snackbar.LENGTH_LONG).show()
        }
    }

    internal fun makeVideoCall() {
        if (hasPermissions) {
            OutgoingCallActivity.launch(this, calleePhone.orEmpty(), true)
        } else {
            Snackbar.make(layoutMain, R.string.err_no_permission, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks on every resume, so hasPermissions is refreshed through the callbacks below
        // each time the screen returns to the foreground.
        permissionDelegate.checkAndRequest(*callPermissions)
    }

    /**
     * The request id is ignored; any grant enables both call actions.
     */
    override fun onPermissionGranted(requestId: Int) {
        hasPermissions = true
    }

    override fun onPermissionDenied(requestId: Int) {
        hasPermissions = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse of the transition used in launch.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }
}
