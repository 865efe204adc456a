/*
 * Shows and edits the signed-in user's profile and opens sign-out, support mail, FAQ, tutorial and
 * chat background screens. On view creation it fills the screen from PreferenceStorage, then asks
 * UserPresenter for the server profile. onProfileReturned redraws the screen and writes the
 * profile back to storage, so the next launch starts from that cached copy. Name edits come back
 * through onNameSet and go to SettingsPresenter. Avatar changes go through a separate activity or
 * an image picker, and each path ends in a fresh profile request.
 */
package chapters.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import chapters.calls.MelroDorService
import chapters.authorization.SimpleRegistrationActivity
import chapters.home.mvp.presenter.SettingsPresenter
import chapters.home.mvp.presenter.UserPresenter
import chapters.home.mvp.presenter.UserPresenterView
import chapters.home.mvp.view.SettingsView
import chapters.tutorial.TutorialActivity

import com.zaldavio.kutility.AndroidUtilities
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.metrica.StatHelper
import com.zaldavio.kutility.metrica.TechSupportEvent
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionDelegate
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melrodor.base.Config
import com.melrodor.image.GlideApp
import com.melrodor.image.ImagePicker
import com.melrodor.network.response.UserFileResponse
import com.melrodor.utils.UiUtils
import com.melrodor.utils.showAgreementDialog

import instruments.MelroDorApplication

import java.io.File

import javax.inject.Inject

import models.ClientInfo
import models.UserInfo

import storage.PreferenceStorage

import ui.dialogs.NameDialogCallbacks
import ui.dialogs.NameDialogFragment

class SettingsFragment : BaseFragment(), PermissionCallback, SettingsView, UserPresenterView, NameDialogCallbacks {

    @Inject
    lateinit var storage: PreferenceStorage

    @Inject
    lateinit var config: Config

    /**
     * These views are read only from afterCreateView onward and from callbacks that follow it.
     */
    val avatar by bindView<ImageView>(R.id.profile_avatar_img)
    val fio by bindView<TextView>(R.id.profile_buttons_name_text)
    val fioButton by bindView<View>(R.id.profile_buttons_name)
    val faqBtn by bindView<View>(R.id.btnFAQ)
    val tutorialBtn by bindView<View>(R.id.btnTutorial)
    val email by bindView<TextView>(R.id.profile_buttons_email_text)
    val userPhone by bindView<TextView>(R.id.user_phone)
    private val permissionDelegate: PermissionDelegate by lazy {
        PermissionDelegate(requireActivity(), this)
    }
    /**
     * Starts empty, is filled from storage by initUserFromPreference, and is replaced whole by
     * onProfileReturned; onNameSet edits it in place before sending.
     */
    private var userData: UserInfo = UserInfo()

    @InjectPresenter
    lateinit var presenter: SettingsPresenter

    /**
     * Set by injection and also marked for the presenter library, which obtains it through
     * provideUserPresenter, so both refer to the same injected object.
     */
    @Inject
    @InjectPresenter
    lateinit var userPresenter: UserPresenter

    /**
     * A null message falls back to the fixed text.
     */
    override fun onRequestError(throwable: Throwable) {
        toastSH(throwable.message ?: "Unknown error")
    }

    @ProvidePresenter
    fun provideUserPresenter() = userPresenter

    override fun layoutRes(): Int = R.layout.fragment_profile

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate because provideUserPresenter returns userPresenter, and that
        // property is unset until injection.
        inject()
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun afterCreateView() {
        super.afterCreateView()
        // The request goes out before initViews, and its reply in onProfileReturned overwrites
        // whatever initViews shows from storage.
        userPresenter.requestProfile(storage.clientAuthId)
        initViews()
        initClick()
    }

    private fun initViews() {
        initUserFromPreference()
        setUserInfo()
        requireView().findViewById<TextView>(R.id.version).text = "3.7.5(256) "
    }

    private fun initUserFromPreference(){
        // Only a non-empty stored logo replaces the default. The other fields are copied as
        // stored, even when they are empty.
        if (storage.userLogo.isNotEmpty())
            userData.logo = storage.userLogo
        userData.email = storage.userEmail
        userData.phone = storage.userPhone
        userData.firstName = storage.userFirstName
        userData.lastName = storage.userLastName
    }

    @SuppressLint("SetTextI18n")
    private fun setUserInfo() {
        updateAvatar(userData.logo)
        // With firstName "Ann" and lastName null, this gives "Ann ", which is not blank and is
        // shown. With both names null it gives " ", which is blank, so the yourname string is
        // shown, or "Your name" when there is no context.
        val name = "${userData.firstName ?: ""} ${userData.lastName ?: ""}"
        if (name.isBlank())
            fio.text = context?.resources?.getString(R.string.yourname) ?: "Your name"
        else
            fio.text = name
        email.text = userData.email

        avatar.onClick {
            // Started from this fragment, so the result comes back to its onActivityResult with
            // this code.
            startActivityForResult(UserAvatarActivity.createIntent(context!!, userData.logo), OPEN_AVATAR_REQUEST_CODE)
        }

        fioButton.onClick {
            // Null names are passed as empty strings. The chosen names return through onNameSet.
            NameDialogFragment.create(userData.firstName ?: "", userData.lastName ?: "")
                    .show(childFragmentManager, "select_name_dialog")
        }
        userPhone.text = UiUtils.formatPhoneNumber(userData.phone, requireContext())
    }

    override fun onProfileReturned(profile: UserInfo) {
        // Replaces the whole object, so a later onNameSet edits this profile and not the one built
        // from storage.
        userData = profile
        setUserInfo()
        //save user to pref
        storage.saveUserEmail(profile.email)
        storage.saveUserFirstName(profile.firstName)
        storage.saveUserLastName(profile.lastName)
        storage.saveUserPhone(profile.phone)
        storage.saveUserLogo(profile.logo)
        storage.saveUserTariff(profile.tariffId)

    }

    override fun onUpdateUser(user: ClientInfo) {
        // Converts to UserInfo so an updated user goes through the same redraw and save as a
        // fetched profile.
        onProfileReturned(user.toUserInfo())
    }

    override fun onNameSet(firstName: String, secondName: String) {
        userData.firstName = firstName
        userData.lastName = secondName
        // The screen is not redrawn here. The name label keeps the old text until a profile
        // arrives through onUpdateUser or onProfileReturned.
        presenter.updateName(userData.toClientInfo())
    }

    //avatar-----------
    private fun updateAvatar(url: String?) {
        // The image is sized to 280 dp in both directions, converted to pixels for the device, and
        // the no-avatar drawable shows in its place while loading.
        GlideApp.with(context!!)
                .load(url)
                .placeholder(R.drawable.noavatar)
                .dontAnimate()
                .override(AndroidUtilities.dp(context!!, 280f), AndroidUtilities.dp(context!!, 280f))
                .into(avatar)
    }

    private fun initClick() {
        requireView().findViewById<LinearLayout>(R.id.btnChangePass).onClick {
            // The empty block does nothing. The trailing block holds the sign-out steps.
            requireActivity().showAgreementDialog(getString(R.string.settings_logout_title),
                    getString(R.string.settings_logout_text),
                    { }) {
                MelroDorService.stopService(requireContext())
                storage.clear()
                config.clearData()
                // Signed out now, so the client starts again at registration.
                SimpleRegistrationActivity.launch(requireContext())
                // Finishing the activity removes the signed-in screen, so pressing back does not
                // return to it.
                requireActivity().finish()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.btnSupport).onClick {
            StatHelper.sendEvent(TechSupportEvent(requireContext()))
            // SENDTO with a mailto URI is meant for mail apps. The subject comes from a string
            // resource with the version passed as its argument.
            val intent = Intent(Intent.ACTION_SENDTO)
                    .putExtra(Intent.EXTRA_SUBJECT, requireView().findViewById<LinearLayout>(R.id.btnSupport).context.getString(R.string.support_mail_subject, "3.7.5"))
                    .setData(Uri.parse("mailto: info@mail.example"))
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."))
            } catch (ex: android.content.ActivityNotFoundException) {
                toastSH("There are no email clients installed.")
            }
        }
        // Log sending is always hidden
        requireView().findViewById<LinearLayout>(R.id.btnSendLogs).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.btnSendLogs).onClick {
            val folder = File(Environment.getExternalStorageDirectory().absolutePath)
            val report = File(folder, "melrodor_log.log")
            val uriEmail = Uri.fromFile(report)
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "vnd.android.cursor.dir/email"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("logs@mail.example"))
            emailIntent.putExtra(Intent.EXTRA_STREAM, uriEmail)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Melrodor report: 3.7.5(256)")
            startActivity(Intent.createChooser(emailIntent, "Send email..."))
        }
        faqBtn.setOnClickListener {
            try {
                // Any failure to open the link, such as no app that can view it, ends in a short
                // toast instead of a crash.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(faqBtn.context.getString(R.string.faq_link))))
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Failed to open faq", Toast.LENGTH_SHORT).show()
            }
        }
        tutorialBtn.setOnClickListener {
            startActivity(Intent(activity, TutorialActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.btnChatBackground).setOnClickListener {
            startActivity(Intent(activity, ChatBackgroundPickActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are routed by request code. CHOOSE comes from the picker started in
        // onPermissionGranted, and OPEN comes from the avatar tap. Any other code goes to the base
        // class.
        when (requestCode) {
            CHOOSE_AVATAR_REQUEST_CODE -> {
                // Only a non-null file from the picker result is sent for upload. Otherwise
                // nothing happens.
                ImagePicker.getFileFromResult(context, resultCode, data)?.also {
                    presenter.updateAvatar(it)
                }
            }
            OPEN_AVATAR_REQUEST_CODE -> {
                // resultCode is not checked. The profile is fetched again so that any change made
                // in the avatar screen appears.
                userPresenter.requestProfile(storage.clientAuthId)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAvatarUpdated(response: UserFileResponse?) {
        // The response is not read. The new avatar reaches the screen through the refetched
        // profile in onProfileReturned.
        userPresenter.requestProfile(storage.clientAuthId)
    }

    override fun onPermissionGranted(requestId: Int) {
        // requestId is not checked, so any granted permission opens the image picker.
        startActivityForResult(ImagePicker.getPickImageIntent(context), CHOOSE_AVATAR_REQUEST_CODE)
    }

    override fun onPermissionDenied(requestId: Int) {}

    companion object {
        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment().apply {
                // Attaches an empty arguments bundle.
                arguments = Bundle().apply {
                }
            }
        }

        /**
         * The two codes differ, so onActivityResult can tell a picked image from a return from the
         * avatar screen.
         */
        const val CHOOSE_AVATAR_REQUEST_CODE = 234
        const val OPEN_AVATAR_REQUEST_CODE = 235
    }
}
