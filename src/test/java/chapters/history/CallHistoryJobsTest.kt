package chapters.history

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import chapters.calls.OutgoingCallActivity
import chapters.home.activity.HomeActivity
import com.app.voipscan.R
import com.melrodor.base.Config
import com.melrodor.db.AppDatabase
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.roughike.bottombar.BottomBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import standin.Store
import standin.User
import start.Host
import start.PhoneBook

@RunWith(RobolectricTestRunner::class)
class CallHistoryJobsTest {

    private lateinit var store: Store
    private lateinit var user: User

    @Before
    fun start() {
        store = Host.startServer()
        Host.startProviders()
        user = Host.signIn(store)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        Host.offMain { AppDatabase.getInstance(RuntimeEnvironment.getApplication()).localContactDao().clear() } // the database outlives a test
        store.addUser("+79160000001", "Ben")
        PhoneBook.of("Ben Brown" to "+7 916 000-00-01")
        // A 65-second call: the history and the details show it as 01:05.
        store.addCall(user.id, "79160000001", 65, 2, date = 2_000_000L)
        // Dated earlier, so it sorts below Ben's call.
        store.addCall(user.id, "442000000000", 30, 1, date = 1_000_000L)
    }

    @After
    fun stop() = StandInServer.stop()

    private fun openHistory(): Pair<HomeActivity, RecyclerView> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Without this wait, Ben's row could show the bare number instead of his name.
        Host.await("the contact sync") { Host.offMain { Config.instance.contactsRepository.findByPhoneBlocking("79160000001")?.clientId } != null }
        home.findViewById<BottomBar>(R.id.bnvNavBar).selectTabWithId(R.id.mbHistory)
        // Polls for the list, since the history fragment and its adapter appear only after the tab
        // switch.
        Host.await("the history") { home.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 2 }
        return home to home.findViewById(R.id.recyclerView)
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.tvContactName).text.toString()

    @Test
    fun historyShowsTheCallsWithTheirContactsAndACallOpensItsDetails() {
        val (home, list) = openHistory()
        val rows = Host.rows(list)
        // The newest first; a call to a phone-book number shows the contact, another one its number.
        assertEquals(listOf("Ben Brown", "442000000000"), rows.map(::name))
        assertEquals("01:05", rows[0].findViewById<TextView>(R.id.callDuration).text.toString())

        rows[0].performClick()
        // Built from the recorded intent, as Robolectric does not start it.
        val details = Robolectric.buildActivity(CallDetailsActivity::class.java, Host.awaitStarted(home, CallDetailsActivity::class.java)).setup().get()
        // The name is filled in after setup, from the local contacts, so it is awaited.
        Host.await("the local contact") { details.findViewById<TextView>(R.id.user_name).text.toString() == "Ben Brown" }
        // Only the digits are compared, since the number may be shown formatted.
        assertEquals("79160000001", details.findViewById<TextView>(R.id.tvNumber).text.toString().filter { it.isDigit() })
        assertTrue(details.findViewById<TextView>(R.id.tvDuration).text.contains("01:05"))
        assertTrue(details.findViewById<TextView>(R.id.tvPrice).text.contains("1.95"))

        details.findViewById<View>(R.id.btnCall).performClick()
        assertEquals("79160000001", Host.awaitStarted(details, OutgoingCallActivity::class.java).getStringExtra("Phone"))
        details.findViewById<View>(R.id.btnChat).performClick()
        Host.awaitStarted(details, ChatHistoryActivity::class.java)
    }

    /**
     * Depth-first search for the first ListView in a view tree; gives null when there is none.
     */
    private fun listIn(view: View): ListView? =
        view as? ListView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    @Test
    fun aCallIsHiddenFromItsMenuAndAllAreClearedOnlyAfterTheConfirmation() {
        val (home, list) = openHistory()
        // Long-pressing the second row, the foreign-number call, opens its popup menu; idling the
        // main looper lets the popup show.
        Host.rows(list)[1].performLongClick()
        ShadowLooper.idleMainLooper()
        // The popup's content is searched for its ListView, because the menu items live in it.
        val menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        // The first menu item hides the call; the server then keeps only Ben's call.
        menu.performItemClick(null, 0, 0)
        Host.await("the hidden call to leave the list") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("79160000001"), store.calls(user.id).map { it.phone })

        shadowOf(home).clickMenuItem(R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the work queued after Cancel, so the count below would see any deletion.
        ShadowLooper.idleMainLooper()
        // Cancelling keeps the remaining call.
        assertEquals(1, store.calls(user.id).size)

        shadowOf(home).clickMenuItem(R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming empties both the list and the server's calls.
        Host.await("the cleared list") { list.adapter!!.itemCount == 0 }
        assertTrue(store.calls(user.id).isEmpty())
    }
}
