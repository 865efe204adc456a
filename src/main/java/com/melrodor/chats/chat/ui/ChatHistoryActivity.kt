/*
 * Hosts a chat room screen. It reads the room id, opponents, name and type from its launching
 * Intent and passes them to a RoomPresenter, and when the presenter calls onRoomInit it shows a
 * ChatFragment for that room. The presenter comes from the chat component and is handed to Moxy
 * through providePresenter, and its onStart and onStop follow the activity's own. Back presses
 * walk the fragment back stack, keep currentFragment in step and finish the activity when nothing
 * is left. The companion's createIntent overloads write the extras that onCreate reads.
 */
package com.melrodor.chats.chat.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldavio.kutility.base.BackListener
import com.zaldavio.kutility.network.HandlerErrors
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melrodor.base.BaseChatMvpActivity
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.chat.mvp.RoomPresenter
import com.melrodor.chats.chat.mvp.RoomView
import com.melrodor.chats.rooms.mvp.RoomViewModel
import com.melrodor.contacts.forward.ForwardMessageFragment
import com.melrodor.db.RoomType
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.network.response.UserLastOnline
import com.melrodor.utils.showSimpleDialog

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import javax.inject.Inject

/**
 * Activity hosting a chat room and its fragments
 */
class ChatHistoryActivity : BaseChatMvpActivity(), RoomView {

    /**
     * Runs in the instance initializer, so vector drawable support is switched on before onCreate
     * inflates the layout.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    @InjectPresenter
    @Inject
    lateinit var presenter: RoomPresenter

    /**
     * Returns the injected instance, so Moxy uses that object rather than building its own.
     */
    @ProvidePresenter
    fun providePresenter(): RoomPresenter = presenter

    /**
     * Wraps the base context with ViewPump, so views inflated by this activity go through its
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun getFragmentContainer(): Int? = R.id.fragment_container

    private fun inject() {
        Config.instance.chatComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so presenter is already set if providePresenter
        // is called there; reading an unset lateinit would throw.
        inject()
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
        setContentView(R.layout.activity_chat_history)
        // Progress stays visible until onRoomInit, onRoomInitFail or onRequestError hides it.
        showProgress()
        val clientId = Config.instance.clientId
        val roomId = intent.getStringExtra(ROOM_ID)
        // A missing opponents extra becomes an empty list.
        val opponents = intent.getStringArrayExtra(OPPONENTS)?.toList() ?: listOf()
        val roomName = intent.getStringExtra(ROOM_NAME)
        // The room id, name and type may be null here; for example, getRoomIntent sets only the
        // room id and the default type.
        presenter.initData(clientId, roomId, opponents, roomName, this, intent.getStringExtra(ROOM_TYPE))
        val backgroundView = findViewById<ConstraintLayout>(R.id.chat_background_view)
        backgroundView.background = resources.getDrawable(Config.instance.chatBgRes)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onBackPressed() {
        val currentFragment = currentFragment
        // A BackListener whose onBack returns false makes the activity go back and finish. Any
        // other non-null current fragment, including a BackListener returning true, goes to the
        // pop branch below.
        if (currentFragment is BackListener && !currentFragment.onBack()) {
            super.onBackPressed()
            finish()
        } else if (this.currentFragment == null) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                val fragments = supportFragmentManager.fragments
                // dropLast(1).lastOrNull() picks the fragment below the top one, so [A, B, C]
                // gives B and a single fragment gives null.
                this.currentFragment = fragments.dropLast(1).lastOrNull()
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        } else {
            val fragments = supportFragmentManager.fragments
            this.currentFragment = fragments.dropLast(1).lastOrNull()
            supportFragmentManager.popBackStack()
        }
        // This check runs after whichever branch was taken, and an empty fragment list finishes
        // the activity.
        if (supportFragmentManager.fragments.size == 0) finish()
    }

    override fun onNetworkError(throwable: Throwable) {
        onRequestError(throwable)
    }

    /**
     * Turns the throwable into text through HandlerErrors and shows it under the generic error
     * header; network errors also arrive here.
     */
    override fun onRequestError(throwable: Throwable) {
        hideProgress()
        val errorMessage = HandlerErrors(throwable, resources).getErrorMessage()
        val header = getString(R.string.err_message_header)
        showSimpleDialog(header, errorMessage)
    }

    override fun errorWhileDialing() {
        // The safe call does nothing when no call listener is configured.
        Config.instance.callListener?.cannotMakeCall()
    }

    override fun onRoomInitFail() {
        hideProgress()
        // The dialog's callback finishes the activity, so a failed room setup closes the screen.
        showSimpleDialog(R.string.err_message_header, R.string.err_host_connection_failed) {
            finish()
        }
    }

    override fun onRoomInit(model: RoomViewModel) {
        // A USER_AVATAR extra overrides the model's avatar before the fragment is built from it.
        intent.extras?.getString(USER_AVATAR)?.let { model.avatar = it }
        // Hiding progress and creating the fragment run on the UI thread, whichever thread calls
        // onRoomInit.
        this.runOnUiThread {
            hideProgress()
            // The forwarded message may be absent, in which case null goes to newInstance.
            val forwardedMessage = intent.getParcelableExtra<ChatMessageViewModel>(FORWARDED_MSG)
            setFragment(ChatFragment.newInstance(model, forwardedMessage))
        }
    }

    fun makeCall() {
        presenter.makeCall()
    }

    fun openOpponentsProfile(userOnlineStatus: UserLastOnline?) {
        presenter.openOpponentProfile(this, userOnlineStatus)
    }

    fun openForwardFragment() {
        setFragment(ForwardMessageFragment())
    }

    /**
     * These are the keys under which createIntent stores extras and onCreate and onRoomInit read
     * them.
     */
    companion object {
        const val OPPONENTS = "OPPONENTS"
        const val ROOM_ID = "ROOM_ID"
        const val ROOM_NAME = "ROOM_NAME"
        const val USER_AVATAR = "USER_AVATAR"
        const val FORWARDED_MSG = "forwarded_msg"
        const val ROOM_TYPE = "ROOM_TYPE"
        const val EXTRA = "EXTRA"
        val TAG = ChatHistoryActivity::class.java.simpleName ?: "ChatHistoryActivity"

        /**
         * The main builder puts every value even when it is null, and attaches the extra Bundle
         * only when one is given.
         */
        fun createIntent(context: Context, opponents: Array<String>?, roomName: String?, roomId: String?,
                         roomType: String = RoomType.PRIVATE, avatar: String? = null,
                         extra: Bundle? = null): Intent {
            val intent = Intent(context, ChatHistoryActivity::class.java)
            intent.putExtra(OPPONENTS, opponents)
            intent.putExtra(ROOM_ID, roomId)
            intent.putExtra(ROOM_NAME, roomName)
            intent.putExtra(USER_AVATAR, avatar)
            intent.putExtra(ROOM_TYPE, roomType)

            extra?.let {
                intent.putExtra(EXTRA, it)
            }
            return intent
        }

        fun createIntent(context: Context, opponentId: String, opponentName: String?, roomId: String?,
                         roomType: String = RoomType.PRIVATE, avatar: String? = null): Intent {
            // Wraps the one opponent id in a single-element array; for example, "u1" becomes
            // ["u1"].
            return createIntent(context, arrayOf(opponentId), opponentName, roomId, roomType, avatar = avatar)
        }

        fun createIntent(context: Context, opponents: Array<String>, roomName: String,
                         roomType: String = RoomType.PRIVATE, avatar: String? = null): Intent {
            // Passes no room id, so initData receives a null room id.
            return createIntent(context, opponents, roomName, null, roomType, avatar = avatar)
        }

        fun launchDialog(context: Context, contact: LocalContactDbo) {
            val roomId = null
            val roomType = RoomType.PRIVATE
            // A contact without a clientId starts nothing; any other contact opens a private room
            // without a room id, using the contact's name and avatar.
            contact.clientId?.let {
                context.startActivity(createIntent(context, it, contact.name, roomId, roomType, contact.avatar))
            }
        }

        fun getRoomIntent(context: Context, roomId: String): Intent {
            // Only the room id is set, so onCreate sees an empty opponent list, a null name and
            // the private room type.
            return createIntent(context, null, null, roomId)
        }


    }
}
