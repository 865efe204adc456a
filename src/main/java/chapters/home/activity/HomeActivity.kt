/*
 * Home screen that hosts a bottom tab bar and swaps one of five tab fragments into a single
 * container. onCreate injects dependencies, builds the tab switch, requests call permissions,
 * starts profile, unread-count, push and contact work, then routes by intent extras to a chat
 * room, the history tab or a news dialog. The presenter answers through the HomeView methods:
 * profile fields are written to storage and the unread count becomes a badge on the chats tab.
 * setFragment records the shown BackBtnFragment in curFragment, and onBackPressed offers the back
 * press to it before the default handling.
 */
package chapters.home.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

import chapters.authorization.SimpleRegistrationActivity
import chapters.calls.MelroDorService
import chapters.history.CallHistoryFragment
import chapters.home.fragments.DialerFragment
import chapters.home.mvp.presenter.HomePresenter
import chapters.settings.SettingsFragment
import chapters.tariff.Tariff

import com.zaldavio.kutility.base.BackBtnFragment
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.getHwID
import com.zaldavio.kutility.getIMEI
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionDelegate
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.roughike.bottombar.BottomBar
import com.melrodor.base.Config
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.rooms.DialogsFragment
import com.melrodor.contacts.LocalContactsFragment
import com.melrodor.permissions.callPermissions
import com.melrodor.utils.showAgreementDialog
import com.melrodor.utils.showSimpleDialog

import extensions.replaceFragment

import instruments.MelroDorApplication
import instruments.enums.MainScreenFragments
import instruments.extensions.isUserSigned

import javax.inject.Inject

import models.ClientInfo

import network.NetApiClient

import gallarel.SipLinphoneManager

import storage.PreferenceStorage

import ui.BaseVSActivity

/**
 * Home screen of the application.
 * Displays different tabs with main fragments according to nav bar.
 * Shows a news dialog if requested by the intent.
 */
class HomeActivity : BaseVSActivity(), HomeView, PermissionCallback {
    /**
     * Field-injected by inject(); each of these is lateinit, so reading one before inject() runs
     * throws.
     */
    @Inject lateinit var config: Config
    @InjectPresenter @Inject lateinit var presenter: HomePresenter
    @Inject lateinit var storage: PreferenceStorage

    private val navBar: BottomBar by bindView(R.id.bnvNavBar)
    /**
     * Updated as a side effect of createFragment; it starts at KEYS to match the default tab.
     */
    private var currentFragmentKey: MainScreenFragments = MainScreenFragments.KEYS
    /**
     * Receives back presses first; it changes only when the fragment being shown is a
     * BackBtnFragment.
     */
    private var curFragment: BackBtnFragment? = null

    /**
     * Built on first use, which is requestPermissions during onCreate; this activity is both the
     * host and the callback.
     */
    private val permissionDelegate by lazy { PermissionDelegate(this, this) }

    companion object {
        private const val REQUEST_CALL_PERMISSIONS = 100
        private const val REQUEST_FILE_WRITE_PERMISSIONS = 101
        /**
         * Extra keys shared by getNewsIntent, which writes them, and onCreate, which reads them.
         */
        private var SHOW_NEWS = "show_news"
        private var TITLE_EXTRA = "extra_title"
        private var MESSAGE_EXTRA = "extra_message"
        var TAG: String = HomeActivity::class.java.simpleName

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Only builds the intent and the caller starts it; onCreate shows the title and message in
         * a dialog when the SHOW_NEWS flag is true.
         */
        fun getNewsIntent(context: Context, title: String, message: String): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(TITLE_EXTRA, title)
            intent.putExtra(MESSAGE_EXTRA, message)
            intent.putExtra(SHOW_NEWS, true)
            return intent
        }

        @JvmStatic
        fun launchSingle(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    @ProvidePresenter
    fun providePresenter(): HomePresenter {
        return presenter
    }

    init {
        // Runs at construction, before onCreate, so vector drawables referenced from resources
        // load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    private fun inject() {
        MelroDorApplication.getApplicationComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate because providePresenter reads the lateinit
        // presenter field.
        inject()
        super.onCreate(savedInstanceState)
        // The auth id is read before anything else here and is passed to requestProfile below.
        val key = storage.getClientAuthId()
        //clear last request of keys
        storage.saveKeyPhone("")
        setContentView(R.layout.activity_home)
        // The tab listener must exist before any tab is selected by the intent handling below.
        initListeners()
        setupViews()
        requestPermissions()
        presenter.requestProfile(key)
        registerPush()
        if (intent.getBooleanExtra("chat_action", false)) {
            setFragment(createFragment(MainScreenFragments.CHATS))
            // getStringExtra returns null when the extra is absent, and that null is passed on to
            // the room intent.
            var roomId = intent.getStringExtra("room_id")
            startActivity(ChatHistoryActivity.getRoomIntent(this, roomId))
        } else if (intent.getBooleanExtra("call_history", false)) {
            // Selecting the tab goes through the listener, which creates and shows
            // CallHistoryFragment.
            navBar.selectTabWithId(R.id.mbHistory)
        }
        // Runs after setContentView, since it looks up a tab on the bound nav bar.
        checkMissedCalls()
        checkEmptyName()
        if (intent.getBooleanExtra(SHOW_NEWS, false)) {
            val title = intent.getStringExtra(TITLE_EXTRA)
            val message = intent.getStringExtra(MESSAGE_EXTRA)
            showSimpleDialog(title, message)
        }
        upgrade()

        config.setChatBgRes(storage.getChatBg())
        //Start linphone service.
        SipLinphoneManager.createAndStart(this)
        MelroDorService.startService(this)
        presenter.syncContacts()
    }

    private fun upgrade() {
        presenter.upgrade()
    }

    private fun checkEmptyName() {
        // Prompts only when both names are empty; the second action switches to the settings tab.
        if (storage.getUserFirstName().isEmpty() && storage.getUserLastName().isEmpty())
            showAgreementDialog(R.string.alert_no_name_title,
                    R.string.alert_no_name_text, { },
                    { navBar.selectTabWithId(R.id.mbSettings) })
    }

    /**
     * The badge is a fixed 1 whatever the number of missed calls; it is public so it can be re-run
     * to refresh.
     */
    fun checkMissedCalls() {
        val mbTab = navBar.getTabWithId(R.id.mbHistory)
        if (storage.hasMissedCalls()) {
            mbTab.setBadgeCount(1)
        } else {
            mbTab.removeBadge()
        }
    }

    private fun checkAuthorization(): Boolean {
        return isUserSigned(storage)
    }

    private fun launchRegistrationScreen() {
        finish()
        SimpleRegistrationActivity.launch(this)
    }

    private fun setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val slideTransition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.activity_slide)
            window.exitTransition = slideTransition
        }
    }

    /**
     * Set fragment switcher
     */
    private fun initListeners() {
        // The listener is registered before setDefaultTab, so a selection event the bar reports
        // for the default tab reaches the same switch.
        navBar.apply {
            setOnTabSelectListener { tabId ->
                when (tabId) {
                    R.id.mbHistory -> setFragment(createFragment(MainScreenFragments.HISTORY))
                    R.id.mbChats -> setFragment(createFragment(MainScreenFragments.CHATS))
                    R.id.mbKeys -> setFragment(createFragment(MainScreenFragments.KEYS))
                    R.id.mbSettings -> setFragment(createFragment(MainScreenFragments.SETTINGS))
                    R.id.mbContacts -> setFragment(createFragment(MainScreenFragments.CONTACTS))
                }
            }

            setDefaultTab(R.id.mbKeys)
        }
    }

    internal fun createFragment(what: MainScreenFragments): Fragment {
        // Always returns a new instance and records which tab it is for; nothing is shown until
        // setFragment is called.
        return when (what) {
            MainScreenFragments.HISTORY -> {
                currentFragmentKey = MainScreenFragments.HISTORY
                CallHistoryFragment.newInstance()
            }

            MainScreenFragments.CHATS -> {
                currentFragmentKey = MainScreenFragments.CHATS
                DialogsFragment.newInstance()
            }


            MainScreenFragments.KEYS -> {
                currentFragmentKey = MainScreenFragments.KEYS
                DialerFragment.newInstance()
            }


            MainScreenFragments.SETTINGS -> {
                currentFragmentKey = MainScreenFragments.SETTINGS
                SettingsFragment.newInstance()
            }

            MainScreenFragments.CONTACTS -> {
                currentFragmentKey = MainScreenFragments.CONTACTS
                LocalContactsFragment.newInstance()
            }
        }
    }

    internal fun setFragment(fragment: Fragment) {
        // The lookup is by the fragment's simple class name. If one under that tag is already
        // visible, the new instance is discarded, so tapping the current tab keeps its state.
        if (supportFragmentManager.findFragmentByTag(fragment.javaClass.simpleName)?.isVisible == true) {
            return
        }

        if (fragment is BackBtnFragment) {
            curFragment = fragment
        }

        replaceFragment(R.id.flFragmentContainer, fragment)

        // Only contacts, chats and history get a title; the dialer and settings clear it.
        when (fragment) {
            is LocalContactsFragment -> title = resources.getString(R.string.navbar_contacts)
            is DialogsFragment -> title = resources.getString(R.string.navbar_chats)
            is CallHistoryFragment -> title = resources.getString(R.string.navbar_history)
            else -> title = ""
        }
    }

    private fun setupViews() {
        presenter.updateUnreadCounter()
    }

    private fun registerPush() {
        // Registration is attempted only when both the auth id and the push token are non-empty.
        // Both subscribe handlers are empty, so a failed registration is silent.
        val key = storage.getClientAuthId()
        val token = storage.getPushToken()
        if (token != "" && key.length > 0) {
            L.e("GCM", "push token received")
            config.setPushToken(token)
            NetApiClient.registerClientNotification(key, token, getHwID(this),
                    getIMEI(this)).subscribe({ }, { })
        }
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, not only the first, so the chats start again each time the screen
        // becomes visible.
        MelroDorApplication.getInstance().startChats()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the chats badge whenever the screen comes back, for example after returning
        // from a chat room.
        presenter.updateUnreadCounter()
    }

    private fun requestPermissions() {
        permissionDelegate.checkAndRequest(callPermissions, REQUEST_CALL_PERMISSIONS)
    }

    override fun contactsSync(credentials: Boolean) {
    }

    override fun setUnreadCounter(count: Long) {
        // toInt keeps only the low 32 bits of the Long count.
        navBar.getTabWithId(R.id.mbChats).setBadgeCount(count.toInt())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The delegate sees the result first and dispatches to onPermissionGranted or
        // onPermissionDenied below.
        permissionDelegate.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionGranted(requestId: Int) {
    }

    override fun onPermissionDenied(requestId: Int) {
    }

    override fun onRequestError(throwable: Throwable) {
    }

    /**
     * Persists each profile field so the rest of the app reads it from storage. For example,
     * checkEmptyName relies on the names saved here.
     */
    override fun onProfileReturned(profile: ClientInfo) {
        storage.saveUserEmail(profile.email)
        storage.saveUserFirstName(profile.firstName)
        storage.saveUserLastName(profile.lastName)
        // phone is stored through toString, so a null phone would be saved as the text "null".
        storage.saveUserPhone(profile.phone.toString())
        storage.saveUserLogo(profile.logo)
        // A missing tariff falls back to Tariff.RU's value.
        storage.saveUserTariff(profile.tariff ?: Tariff.RU.value)
    }

    override fun onBackPressed() {
        // A null curFragment or an unhandled press falls through to the activity's default back
        // behaviour.
        val handled = curFragment?.onBackPressed() ?: false
        if (!handled)
            super.onBackPressed()
    }
}
