/*
 * Drives the Settings tab and the tutorial end to end under Robolectric against a local server and
 * store that start() builds and stop() tears down for each test. The settings tests enter through
 * settings(), which builds the launcher, follows its start of HomeActivity and selects the
 * Settings tab. They then click views and check three places: the screen, the server-side User,
 * and the preference storage. Child activities never start by themselves here. Each one is built
 * from the exact intent its parent started, and its result is handed back with receiveResult, so
 * the parent's result handling runs as it would on a device. The tutorial test builds
 * TutorialActivity directly rather than through the launcher.
 */
package chapters.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import chapters.authorization.SimpleRegistrationActivity
import chapters.home.activity.HomeActivity
import chapters.tutorial.TutorialActivity
import com.app.voipscan.R
import com.melrodor.base.Config
import com.melrodor.chats.chat.attachments.ImageSendActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import standin.Store
import standin.User
import start.Host
import storage.DataStorageManager

/** J10 settings and J11 tutorial, from the launcher signed in and the Settings tab. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * The server-side data for this test, returned by Host.startServer and needed by Host.signIn.
     */
    private lateinit var store: Store
    /**
     * The signed-in user as the server holds it. Tests read its fields to confirm what the app
     * actually sent.
     */
    private lateinit var user: User
    /**
     * These are getters, not stored values, so every read resolves against the application
     * Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage get() = DataStorageManager.getPreferenceStorage(app)

    /**
     * The order matters: the server must exist before providers start and before sign-in, because
     * signIn takes its store.
     */
    @Before
    fun start() {
        store = Host.startServer()
        Host.startProviders()
        user = Host.signIn(store)
        // This is set on the server side before any screen opens, so the profile should show it
        // after the first name.
        user.lastName = "Petrova"
    }

    /**
     * Stopping the server here lets the next test's start() begin from a fresh store.
     */
    @After
    fun stop() = StandInServer.stop()

    @Test
    fun settingsShowTheProfileAndChangeTheName() {
        val home = settings()
        val name = home.findViewById<TextView>(R.id.profile_buttons_name_text)
        // The profile fills in asynchronously, so the test polls until the full name shows.
        Host.await("the profile") { name.text == "Anna Petrova" }
        // The expected version text includes a trailing space, so the comparison is exact.
        assertEquals("3.7.5(256) ", home.findViewById<TextView>(R.id.version).text.toString())
        // Only digits are compared, so any spacing or punctuation in the shown phone number is
        // ignored.
        assertTrue(home.findViewById<TextView>(R.id.user_phone).text.filter { it.isDigit() }.endsWith("9161234567"))

        home.findViewById<View>(R.id.profile_buttons_name).performClick()
        Host.await("the name dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The name editor is an AlertDialog, which gives access to its edit field and its positive
        // button.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.firstname_edit)!!.setText("Maria")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both sides are checked: the edited first name must reach the server and then come back
        // to the screen. The last name is untouched and stays as it was.
        Host.await("the new name") { user.firstName == "Maria" && name.text == "Maria Petrova" }
    }

    @Test
    fun aPickedAvatarIsUploadedAndShown() {
        val home = settings()
        home.findViewById<View>(R.id.profile_avatar_img).performClick()
        // awaitStarted returns the intent HomeActivity started. Building UserAvatarActivity from
        // it gives the activity the same extras, and later lets its result be matched back.
        val open = Host.awaitStarted(home, UserAvatarActivity::class.java)
        val avatar = Robolectric.buildActivity(UserAvatarActivity::class.java, open).setup().get()
        avatar.findViewById<View>(R.id.avatar_edit).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity on the next
        // line still returns it.
        Host.await("the gallery") { shadowOf(avatar).peekNextStartedActivity() != null }
        val pick = shadowOf(avatar).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // An 8x8 PNG written to the cache directory gives the gallery result a real file URI to
        // read.
        val image = File(app.cacheDir, "me.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))

        val preview = Host.awaitStarted(avatar, ImageSendActivity::class.java)
        // The preview is cancelled first to check that a cancelled send leaves no progress dialog
        // showing. The same preview intent is then built and sent for real.
        shadowOf(avatar).receiveResult(preview, Activity.RESULT_CANCELED, null)
        assertFalse("a cancelled send leaves no spinner", ShadowDialog.getLatestDialog()?.isShowing == true)
        val send = Robolectric.buildActivity(ImageSendActivity::class.java, preview).setup().get()
        send.findViewById<View>(R.id.image_send_button).performClick()
        // Finishing the send activity marks that its result is ready to forward.
        Host.await("the picked file") { send.isFinishing }
        shadowOf(avatar).receiveResult(preview, shadowOf(send).resultCode, shadowOf(send).resultIntent)
        // The avatar screen finishes only after the upload, and the server-side user must hold a
        // non-empty logo by then.
        Host.await("the upload") { avatar.isFinishing && user.logo!!.isNotEmpty() }

        shadowOf(home).receiveResult(open, shadowOf(avatar).resultCode, shadowOf(avatar).resultIntent)
        // Once the avatar result is forwarded to home, the stored logo must equal the server's.
        Host.await("the new avatar in the profile") { storage.userLogo == user.logo }
    }

    @Test
    fun chatBackgroundLinksTutorialAndLogout() {
        val home = settings()
        home.findViewById<View>(R.id.btnChatBackground).performClick()
        // The background picker is built from the intent HomeActivity started for it.
        val pick = Robolectric.buildActivity(ChatBackgroundPickActivity::class.java,
            Host.awaitStarted(home, ChatBackgroundPickActivity::class.java)).setup().get()
        // The item at adapter position 1 is chosen. Confirming it must store the black background
        // both in preferences and in Config.
        pick.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        pick.findViewById<View>(R.id.ok_btn).performClick()
        assertEquals(R.drawable.chat_bg_black, storage.getChatBg())
        assertEquals(R.drawable.chat_bg_black, Config.instance.chatBgRes)

        home.findViewById<View>(R.id.btnFAQ).performClick()
        assertEquals(Uri.parse(app.getString(R.string.faq_link)), shadowOf(home).nextStartedActivity.data)
        home.findViewById<View>(R.id.btnSupport).performClick()
        // The support button's started intent carries the mail intent in its EXTRA_INTENT extra.
        // The test unwraps it to check the scheme.
        val mail = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnSendLogs).visibility)
        home.findViewById<View>(R.id.btnTutorial).performClick()
        Host.awaitStarted(home, TutorialActivity::class.java)

        // btnChangePass shows a confirmation dialog. Accepting it signs out: home finishes, the
        // launcher starts, and the stored client auth id is cleared.
        home.findViewById<View>(R.id.btnChangePass).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.awaitStarted(home, SimpleRegistrationActivity::class.java)
        assertTrue(home.isFinishing)
        assertEquals("", storage.clientAuthId)
        val launcher = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        // A launcher built after sign-out must not forward to HomeActivity. The test drains every
        // intent the launcher started to check this.
        assertFalse(generateSequence { shadowOf(launcher).nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name })
    }

    @Test
    fun tutorialPagesCloseOrProceed() {
        val first = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        // The tutorial pager holds three pages, so index 2 is the last one.
        assertEquals(3, first.findViewById<ViewPager>(R.id.tutorial_view_pager).adapter!!.count)
        first.findViewById<View>(R.id.tutorial_close).performClick()
        assertTrue(first.isFinishing)

        val last = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        last.findViewById<ViewPager>(R.id.tutorial_view_pager).currentItem = 2
        // The proceed button is expected to be shown once the pager is on its last page. Clicking
        // it, like the close button, finishes the activity.
        Host.await("the last page") { last.findViewById<View>(R.id.tutorial_proceed)?.isShown == true }
        last.findViewById<View>(R.id.tutorial_proceed).performClick()
        assertTrue(last.isFinishing)
    }

    /** The launcher, signed in, opens HomeActivity; its Settings tab is selected. */
    private fun settings(): HomeActivity {
        val launcher = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Host.awaitStarted(launcher, HomeActivity::class.java)).setup().get()
        home.findViewById<View>(R.id.mbSettings).performClick()
        // The version view appearing is taken as the sign that the Settings content has been
        // inflated.
        Host.await("the settings") { home.findViewById<View>(R.id.version) != null }
        return home
    }
}
