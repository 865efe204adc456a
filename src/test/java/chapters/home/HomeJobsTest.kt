package chapters.home

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import chapters.authorization.SimpleRegistrationActivity
import chapters.balance.DetailBalanceActivity
import chapters.balance.payu.PaymentViaLUActivity
import chapters.calls.OutgoingCallActivity
import chapters.history.CallHistoryFragment
import chapters.home.activity.HomeActivity
import chapters.home.fragments.DialerFragment
import chapters.settings.SettingsFragment
import com.app.voipscan.R
import com.melrodor.db.AppDatabase
import com.melrodor.chats.chat.ui.ChatHistoryActivity
import com.melrodor.chats.rooms.DialogsFragment
import com.melrodor.contacts.LocalContactsFragment
import com.melrodor.db.rooms.RoomDbo
import com.melrodor.permissions.getCallPermissions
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import standin.StandInServer
import standin.Store
import standin.User
import start.Host
import storage.DataStorageManager

/** J6-J9: home, dialer, balance and top-up, ad bonus, from the launcher signed in. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(qualifiers = "w360dp-h760dp") // a phone's height: the keypad's four rows show
class HomeJobsTest {

    private lateinit var store: Store
    private lateinit var user: User
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each test reads the preferences of its own application.
     */
    private val storage get() = DataStorageManager.getPreferenceStorage(app)

    @Before
    fun start() {
        store = Host.startServer()
        Host.startProviders()
        user = Host.signIn(store)
        // Only the call permissions are granted here, not every manifest permission.
        shadowOf(app).grantPermissions(*getCallPermissions())
    }

    @After
    fun stop() = StandInServer.stop()

    @Test
    fun homeShowsTheDialerFetchesTheProfileAndSwitchesTabs() {
        // Set on the server; the profile fetch awaited below brings it into local storage.
        user.lastName = "Petrova"
        Host.offMain { AppDatabase.getInstance(app).roomsDao().insert(RoomDbo("r1", null, null, user.id, "Team", "privateRoom", null, 3)) } // the app makes its Config later
        storage.setMissedCalls(true)
        val home = home().get()
        assertTrue(fragment(home) is DialerFragment)
        // Waits for both badge texts in the bottom bar; the "1" follows the missed-calls flag set
        // above.
        Host.await("the unread and missed call badges") { texts(home.findViewById(R.id.bnvNavBar)).containsAll(listOf("3", "1")) }
        Host.await("the profile") { storage.userLastName == "Petrova" }
        // Visits every tab and ends on the keys tab; each fragment is awaited because the swap may
        // not be immediate.
        listOf(R.id.mbHistory to CallHistoryFragment::class.java, R.id.mbChats to DialogsFragment::class.java,
            R.id.mbContacts to LocalContactsFragment::class.java, R.id.mbSettings to SettingsFragment::class.java,
            R.id.mbKeys to DialerFragment::class.java).forEach { (tab, shown) ->
            home.findViewById<View>(tab).performClick()
            Host.await("${shown.simpleName} on its tab") { shown.isInstance(fragment(home)) }
        }
    }

    @Test
    fun intentExtrasOpenTheHistoryTabTheNewsDialogOrAChat() {
        // The call_history extra opens Home on the history tab.
        val history = Robolectric.buildActivity(HomeActivity::class.java, homeIntent().putExtra("call_history", true)).setup().get()
        Host.await("the history tab") { fragment(history) is CallHistoryFragment }

        val news = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.getNewsIntent(app, "News", "Cheaper calls")).setup().get()
        // The news intent shows a dialog holding its title and text.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("News", "Cheaper calls")))
        news.finish()

        val chat = Robolectric.buildActivity(HomeActivity::class.java,
            homeIntent().putExtra("chat_action", true).putExtra("room_id", "room-1")).setup().get()
        // A chat extra with a room id shows the chat list and opens that room's chat.
        assertTrue(fragment(chat) is DialogsFragment)
        assertEquals("room-1", Host.awaitStarted(chat, ChatHistoryActivity::class.java).getStringExtra("ROOM_ID"))
    }

    @Test
    fun dialerEditsTheNumberShowsItsPriceAndTheBalanceAndCalls() {
        // Shown with two decimals and the ruble sign, as 12.50 ₽.
        user.balance = 12.5
        val controller = home()
        val home = controller.get()
        controller.pause().resume() // back on the dialer once its menu is drawn: the balance is asked again
        Host.await("the balance") { "12.50 ₽" in texts(home.window.decorView) }
        // Three digits are too few: the call is refused with a dialog instead of starting.
        dial(home, "123")
        home.findViewById<View>(R.id.dialer_call).performClick()
        assertTrue(app.getString(R.string.number_should_be_more_than_6) in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().dismiss()

        // The extra 9 is there for the backspace below to remove.
        dial(home, "9")
        val backspace = home.findViewById<View>(R.id.imgBackspace)
        // Backspace is driven by a touch down and up rather than a click; this pair removes one
        // digit, so "+1239" becomes "+123".
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        dial(home, "4567")
        assertEquals("+1234567", home.findViewById<EditText>(R.id.edtPhoneField).text.toString())
        // The price is for the number's prefix, +1 here, and comes from the server, so it is
        // awaited.
        Host.await("the price of +1") { home.findViewById<TextView>(R.id.call_price_textview).text == "0.90 ₽/min" }

        home.findViewById<View>(R.id.dialer_call).performClick()
        // The call gets the number without its plus.
        assertEquals("1234567", Host.awaitStarted(home, OutgoingCallActivity::class.java).getStringExtra("Phone"))
    }

    @Test
    fun priceIsShownInTheTariffsCurrencyAndFreeCallsAsFree() {
        // The tariff is set on the server and in local storage alike.
        user.tariff = "eur"
        storage.saveUserTariff(Store.TARIFF_EUR)
        // A zero rate for the prefix 800 makes such calls show as free.
        store.rates["800"] = 0.0
        val home = home().get()
        val price = home.findViewById<TextView>(R.id.call_price_textview)
        dial(home, "4420")
        // With the euro tariff the "4420" number is priced in euro, with two decimals per minute.
        Host.await("the price in euro") { price.text == "0.03 €/min" }
        home.findViewById<EditText>(R.id.edtPhoneField).setText("+800")
        Host.await("a free call") { price.text == app.getString(R.string.call_price_called_free) }
    }

    @Test
    fun topUpPostsThePayuFormAndShowsTheUnpaidError() {
        // Shown on the balance screen as 7.00 ₽.
        user.balance = 7.0
        val home = home().get()
        shadowOf(home).clickMenuItem(R.id.mBalance)
        val balance = Robolectric.buildActivity(DetailBalanceActivity::class.java,
            Host.awaitStarted(home, DetailBalanceActivity::class.java)).setup().get()
        Host.await("the balance") { balance.findViewById<TextView>(R.id.tvBalanceValue).text == "7.00 ₽" }
        balance.findViewById<EditText>(R.id.edtSumInput).setText("150")
        // Choosing a payment type with a valid sum creates one payment on the server and opens the
        // payment page with its id and sum.
        balance.findViewById<View>(R.id.pay_type_qiwi).performClick()

        val order = Host.awaitStarted(balance, PaymentViaLUActivity::class.java)
        assertEquals(store.payments().single().id, order.getIntExtra("order_id", -1))
        assertEquals(150.0, order.getDoubleExtra("order_sum", 0.0), 0.0)
        val payment = Robolectric.buildActivity(PaymentViaLUActivity::class.java, order).setup().get()
        // Here the payment page finishes by itself, leaving a result.
        Host.await("the payment page to close") { payment.isFinishing }
        // Robolectric does not pass results back, so the page's result is handed to the balance
        // screen by hand; the unpaid result shows payment_error.
        shadowOf(balance).receiveResult(order, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        assertEquals(app.getString(R.string.payment_error), ShadowToast.getTextOfLatestToast())
        // No payment is marked paid.
        assertTrue(store.payments().none { it.paid })
    }

    @Test
    fun anEmptyOrBadSumShowsItsErrorAndOpensNoPayment() {
        val balance = Robolectric.buildActivity(DetailBalanceActivity::class.java).setup().get()
        // With no sum, the payment button only shows the sum error.
        balance.findViewById<View>(R.id.pay_type_visa).performClick()
        assertEquals(app.getString(R.string.sum_input_err), ShadowToast.getTextOfLatestToast())
        // Cleared so the await below sees a new toast, not the first one.
        ShadowToast.reset()
        // A lone "." is no number either and gets the same error.
        balance.findViewById<EditText>(R.id.edtSumInput).setText(".")
        balance.findViewById<View>(R.id.pay_type_visa).performClick()
        Host.await("the sum error") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.sum_input_err) }
        // Neither attempt started an activity.
        assertEquals(null, shadowOf(balance).nextStartedActivity)
    }

    @Test
    fun theBonusIsCreditedAfterTheAdPlacementCloses() {
        // With the dialer tutorial marked seen, Home goes on to offer the bonus dialog.
        storage.dialerTutorialSeen(true)
        val controller = home()
        val home = controller.get()
        Host.await("the bonus dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue("Get a bonus of 0.50 ₽" in texts(offer.window!!.decorView))
        // Declining credits nothing.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.await { !offer.isShowing }
        assertEquals(0.0, user.balance, 0.0)

        home.findViewById<View>(R.id.bonus_btn).performClick()
        // The bonus button credits 0.50 to both the balance and the bonus on the server.
        Host.await("the bonus on the server") { user.balance == 0.5 && user.bonus == 0.5 }
        // Pausing and resuming makes the dialer ask for the balance again.
        controller.pause().resume()
        Host.await("the new balance") { "0.50 ₽" in texts(home.window.decorView) }
    }

    @Test
    fun aDialerGivenANumberShowsItAndCallsItWhenAsked() {
        // A saved number that the number given below must override.
        storage.saveKeyPhone("+4420")
        val home = home().get()
        // A dialer made with a number and true calls it at once and shows it in the field.
        home.supportFragmentManager.beginTransaction().replace(R.id.flFragmentContainer, DialerFragment.newInstance("79031234567", true)).commitNow()
        assertEquals("79031234567", Host.awaitStarted(home, OutgoingCallActivity::class.java).getStringExtra("Phone"))
        assertEquals("79031234567", home.findViewById<EditText>(R.id.edtPhoneField).text.toString())
    }

    private fun homeIntent() = Intent(app, HomeActivity::class.java)

    /** The launcher, signed in, opens HomeActivity. */
    private fun home(): ActivityController<HomeActivity> {
        // Signed in, the launcher starts HomeActivity; Robolectric only records that intent.
        val launcher = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        return Robolectric.buildActivity(HomeActivity::class.java, Host.awaitStarted(launcher, HomeActivity::class.java)).setup()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } // a few frames: the menu is made
    }

    /**
     * The fragment in Home's container, the one the tabs swap.
     */
    private fun fragment(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.flFragmentContainer)

    /** Taps the dialer's keys. */
    private fun dial(home: Activity, digits: String) {
        val keys = home.findViewById<RecyclerView>(R.id.rvKeysList)
        // Each poll idles the main looper 20 ms so the keypad lays out; position 11 is the last
        // key, so all twelve keys exist once it has a holder.
        Host.await("the keypad") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); keys.findViewHolderForAdapterPosition(11) != null }
        // A key's position is its index in "123456789*0#": '1' is 0, '0' is 10 and '#' is 11; a
        // character not on the keypad gives -1, and its lookup fails.
        digits.forEach { keys.findViewHolderForAdapterPosition("123456789*0#".indexOf(it))!!.itemView.performClick() }
    }

    /**
     * Collects the text of every TextView in the tree, depth first, EditTexts and Buttons
     * included; other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
