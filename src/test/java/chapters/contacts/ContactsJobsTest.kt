package chapters.contacts

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chapters.calls.OutgoingCallActivity
import chapters.home.activity.AddContactActivity
import chapters.home.activity.ContactDetailedActivity
import chapters.home.activity.HomeActivity
import com.app.voipscan.R
import com.melrodor.base.Config
import com.melrodor.db.AppDatabase
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.contacts.MultiplePickContactsListActivity
import com.roughike.bottombar.BottomBar
import instruments.fetchListFromResponse
import network.NetApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.Store
import standin.User
import start.Host
import start.PhoneBook

@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {

    /**
     * Server-side state for the test; adding a user here is what makes a phone-book number count
     * as an app user.
     */
    private lateinit var store: Store
    private lateinit var user: User
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        store = Host.startServer()
        Host.startProviders()
        user = Host.signIn(store)
        // Grants every permission the manifest requests, so contact and call features run without
        // a permission prompt.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        Host.offMain { AppDatabase.getInstance(RuntimeEnvironment.getApplication()).localContactDao().clear() } // the database outlives a test
    }

    @After
    fun stop() = StandInServer.stop()

    /** Signed in, Home syncs the phone book; gives Home once the sync has reached the local contacts. */
    private fun home(vararg phoneBook: Pair<String, String>, synced: String): HomeActivity {
        // Fills the fake phone book before Home starts, since Home syncs it when it is created.
        PhoneBook.of(*phoneBook)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The sync counts as done once the synced number, given as digits only, has a clientId; a
        // non-user's number never gets one, so synced must name an app user.
        Host.await("the contact sync") { Host.offMain { Config.instance.contactsRepository.findByPhoneBlocking(synced)?.clientId } != null }
        return home
    }

    /**
     * Reads the displayed name of each row currently bound in the list.
     */
    private fun names(list: RecyclerView) = Host.rows(list).map { it.findViewById<TextView>(R.id.name_text).text.toString() }

    @Test
    fun contactsTabFiltersAppUsersSearchesAndActsOnAContact() {
        store.addUser("+79160000001", "Ben")
        // Ben is on the server and Carl is not, so Ben is the only app user; "+7 916 000-00-01" is
        // found under the digits 79160000001.
        val home = home("Ben Brown" to "+7 916 000-00-01", "Carl Cole" to "+7 916 000-00-02", synced = "79160000001")
        home.findViewById<BottomBar>(R.id.bnvNavBar).selectTabWithId(R.id.mbContacts)
        // The list is looked up on each poll, since it may not exist until the tab's fragment
        // shows; one row means only Ben is listed.
        Host.await("the app users") { home.findViewById<RecyclerView>(R.id.rvSearchableList)?.adapter?.itemCount == 1 }
        val list = home.findViewById<RecyclerView>(R.id.rvSearchableList)
        val ben = Host.rows(list)[0]
        assertEquals("Ben Brown", ben.findViewById<TextView>(R.id.name_text).text.toString())
        ben.findViewById<View>(R.id.contacts_button_call_view).performClick()
        // The call button starts the outgoing call with the number as digits, without the plus.
        assertEquals("79160000001", Host.awaitStarted(home, OutgoingCallActivity::class.java).getStringExtra("Phone"))
        ben.findViewById<View>(R.id.contacts_button_message_view).performClick()
        Host.awaitStarted(home, ChatHistoryActivity::class.java)

        // The right-hand button switches the same list to the phone-book contacts who are not app
        // users.
        home.findViewById<View>(R.id.btn_right).performClick()
        Host.await("the others") { list.adapter?.itemCount == 1 && names(list) == listOf("Carl Cole") }
        val carl = Host.rows(list)[0]
        val invite = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:79160000002"))
        // Robolectric's package manager resolves nothing by default; registering an activity for
        // this exact smsto intent lets the invite find a handler.
        shadowOf(app.packageManager).addResolveInfoForIntent(invite, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "sms"; name = "Sms" } })
        carl.findViewById<View>(R.id.contacts_button_invite_view).performClick()
        // Reads started intents until the first SENDTO, skipping any queued before it; if the
        // queue runs out first, first throws.
        val sms = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Intent.ACTION_SENDTO }
        assertEquals(invite.data, sms.data)
        assertEquals(app.getString(R.string.local_contact_share_text), sms.getStringExtra("sms_body"))

        carl.performClick()
        // Opens the details from the intent Home started, because Robolectric only records that
        // start.
        val detail = Robolectric.buildActivity(LocalContactDetailActivity::class.java, Host.awaitStarted(home, LocalContactDetailActivity::class.java)).setup().get()
        assertEquals("Carl Cole", detail.findViewById<TextView>(R.id.tvContactName).text.toString())
        // Tapping the first phone row calls that number.
        Host.rows(detail.findViewById(R.id.rvPhones))[0].performClick()
        assertEquals("79160000002", Host.awaitStarted(detail, OutgoingCallActivity::class.java).getStringExtra("Phone"))

        // The lowercase query still finds "Ben Brown", so the search ignores case.
        home.findViewById<EditText>(R.id.edtSearchBox).setText("ben")
        Host.await("the search") { names(list) == listOf("Ben Brown") }
    }

    @Test
    fun aPickedContactsCheckStaysWithItWhenItsRowShowsAnother() {
        // Both numbers are app users here, so the picker lists two rows.
        val users = arrayOf(store.addUser("+79160000001", "Ben"), store.addUser("+79160000002", "Carl"))
        home("Ben Brown" to "+7 916 000-00-01", "Carl Cole" to "+7 916 000-00-02", synced = "79160000001")
        Host.awaitSynced(*users)
        val picker = Robolectric.buildActivity(MultiplePickContactsListActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rvSearchableList)
        Host.await("the app users") { list.adapter?.itemCount == 2 }
        // Checks the first row; the search then narrows the list to the other contact, which is
        // drawn in the row the checked one used.
        Host.rows(list)[0].findViewById<View>(R.id.contact_switch).performClick()
        val other = names(list)[1]
        picker.findViewById<EditText>(R.id.edtSearchBox).setText(other.substringBefore(" "))
        Host.await("the search") { names(list) == listOf(other) }
        // The reused row must show the other contact unchecked: the check belongs to the contact,
        // not to the row.
        assertFalse(Host.rows(list)[0].findViewById<Switch>(R.id.contact_switch).isChecked)
    }

    @Test
    fun syncMarksTheNumbersOfAppUsersButListsNotTheClientAmongThem() {
        val ben = store.addUser("+79160000001", "Ben")
        // Covers a formatted Russian number, the user's own number, an empty number and a foreign
        // number of a non-user.
        home("Ben Brown" to "+7 (916) 000-00-01", "Me" to user.phone, "Nobody" to "", "Carl Cole" to "+44 20 0000 0000", synced = "79160000001")
        val contacts = Config.instance.contactsRepository
        assertEquals(ben.id, Host.offMain { contacts.findByPhoneBlocking("79160000001")!!.clientId })
        // The own number is looked up as 79161234567, so the signed-in user's phone must reduce to
        // those digits; it is linked to the user's own id.
        Host.await("the own number") { Host.offMain { contacts.findByPhoneBlocking("79161234567")?.clientId } == user.id }
        // "+44 20 0000 0000" is found as 442000000000 and, with no app user behind it, keeps a
        // null clientId.
        assertNull(Host.offMain { contacts.findByPhoneBlocking("442000000000")!!.clientId })
        // The own entry is linked yet appears in neither list: only Ben is an app-user contact and
        // only Carl a non-user, so the empty-numbered entry is in neither.
        assertEquals(listOf("Ben Brown"), Host.offMain { contacts.getPhoneBookVoipContacts().blockingGet() }.map { it.name })
        assertEquals(listOf("Carl Cole"), Host.offMain { contacts.getPhoneBookNONVoipContacts().blockingGet() }.map { it.name })
    }

    @Test
    fun aServerContactIsAddedWithItsLinkTypeAndDeletedFromItsDetails() {
        // A bare activity stands in as the caller, to catch the intent that launch starts.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AddContactActivity.launch(caller, "79160000001")
        val add = Robolectric.buildActivity(AddContactActivity::class.java, Host.awaitStarted(caller, AddContactActivity::class.java)).setup().get()
        // The number given as digits is shown with a leading plus.
        assertEquals("+79160000001", add.findViewById<EditText>(R.id.edtPhoneCallTo).text.toString())
        // "+7916" is not accepted: the toast asks to fill the fields and nothing reaches the
        // server.
        add.findViewById<EditText>(R.id.edtPhoneCallFrom).setText("+7916")
        add.findViewById<View>(R.id.btnCreateContact).performClick()
        assertEquals(add.getString(R.string.cont_fill_fields), ShadowToast.getTextOfLatestToast())
        assertTrue(store.contacts(user.id).isEmpty())

        add.findViewById<EditText>(R.id.edtPhoneCallFrom).setText("+79161234567")
        // Selecting callback makes the server store the contact with the link type CALLBACK.
        add.findViewById<View>(R.id.rbCallback).performClick()
        add.findViewById<View>(R.id.btnCreateContact).performClick()
        Host.await("the added contact") { add.isFinishing }
        assertEquals("CALLBACK", store.contacts(user.id).single().linkType)

        // Reads the contact back through the app's API client, so the details screen gets the
        // model that client builds from the server's reply.
        val contact = NetApiClient.getContactList(user.id).compose(fetchListFromResponse()).blockingGet().single()
        val detailed = Robolectric.buildActivity(ContactDetailedActivity::class.java,
            Intent(app, ContactDetailedActivity::class.java).putExtra("ContactModel", contact)).setup().get()
        val rows = detailed.findViewById<LinearLayout>(R.id.llContactInfoHolder)
        // The details hold four rows, the second showing the called-to number.
        assertEquals(4, rows.childCount)
        assertEquals("+79160000001", rows.getChildAt(1).findViewById<TextView>(R.id.tvDescription).text.toString())
        detailed.findViewById<View>(R.id.llDelete).performClick()
        Host.await("the deleted contact") { detailed.isFinishing }
        // Deleting finishes the screen with CONTACT_DELETED_CODE as its result and removes the
        // contact on the server.
        assertEquals(ContactDetailedActivity.CONTACT_DELETED_CODE, shadowOf(detailed).resultCode)
        assertTrue(store.contacts(user.id).isEmpty())
    }
}
