/*
 * Drives the sign-in screens under Robolectric against a server started through Host, and checks
 * what each flow leaves in the preference storage and in the server's Store. In SignInJobsTest,
 * every test starts the server and the providers before it runs and stops StandInServer after it,
 * so the app's requests only have a server while a test runs. The helpers open the launcher, enter
 * a number through the country picker dialog, and wait for toasts or started activities, because
 * replies to the app's requests arrive asynchronously. SignInRulesTest checks two rules directly:
 * which tariff a phone number gets, and which saved values isUserSigned requires.
 */
package chapters.authorization

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import chapters.home.activity.HomeActivity
import chapters.tariff.Tariff
import com.app.voipscan.R
import com.facebook.FacebookActivity
import com.zaldavio.kutility.log.L
import instruments.extensions.isUserSigned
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.Store
import start.Host
import storage.DataStorageManager

/** J2-J5 from the launcher against the stand-in server, and the code errors of the SMS code screen. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    /**
     * The full international form of the number. The tests type only the national part
     * "9161234567" after choosing the first country, then look the user up in the Store by this
     * form.
     */
    private val phone = "+79161234567"
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, not a stored value, so each read asks DataStorageManager for the storage
     * of the application that the current test runs.
     */
    private val prefs get() = DataStorageManager.getPreferenceStorage(app)
    /**
     * Assigned in start() before every test. Reading it before that throws.
     */
    private lateinit var store: Store

    @Before
    fun start() {
        // The returned Store is what the tests read for the users and SMS codes that the app's
        // requests created.
        store = Host.startServer()
        Host.startProviders()
    }

    @After
    fun stop() {
        // Stopping the server here means a test that fails halfway does not leave it running for
        // the next test.
        StandInServer.stop()
        L.LOG_ENABLED = false
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * clickable before get() returns it.
     */
    private fun launcher() = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()

    /** Picks the first country (Russia) in the picker's list and types the national number. */
    private fun typePhone(registration: Activity, national: String) {
        // Clicking the country code picker opens an AlertDialog list, and clickOnItem(0) then
        // selects its first entry.
        registration.findViewById<View>(R.id.ccp).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        registration.findViewById<EditText>(R.id.registrationEdtPhone).setText(national)
        // For a valid number this leads to a confirmation dialog, whose positive button the first
        // test presses. For an invalid one it shows a toast instead.
        registration.findViewById<View>(R.id.btnDoRegistration).performClick()
    }

    /** Clicks and waits for the next toast, giving its text. */
    private fun toastAfter(click: () -> Unit): CharSequence? {
        // The count is taken before the click, so the wait ends only on a new toast, even if a
        // toast with the same text was shown earlier.
        val shown = ShadowToast.shownToastCount()
        click()
        Host.await("a toast") { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Takes started-for-result intents in order until one passes test, discarding those before it.
     * The sequence ends when nextStartedActivityForResult gives null, and first() then throws if
     * nothing matched.
     */
    private fun ShadowActivity.nextStartedForResult(test: (ShadowActivity.IntentForResult) -> Boolean) =
        generateSequence { nextStartedActivityForResult }.first(test)

    @Test
    fun registerThenValidateTheSmsCodeOpensHome() {
        val registration = launcher()
        typePhone(registration, "9161234567")
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The intent the app started is reused to build ValidateCodeActivity, so the screen gets
        // the same extras the app put in it.
        val next = Host.awaitStarted(registration, ValidateCodeActivity::class.java)
        // Confirming the dialog created the user in the Store, with tariff id Store.TARIFF_RUB for
        // this +7 number.
        assertEquals(Store.TARIFF_RUB, store.userByPhone(phone)!!.tariffId)

        val validate = Robolectric.buildActivity(ValidateCodeActivity::class.java, next).setup().get()
        // The Store keeps the SMS code it issued for the phone, so the test types exactly the code
        // the server expects.
        validate.findViewById<EditText>(R.id.validate_code_edit_text).setText(store.smsCode(phone)!!)
        validate.findViewById<View>(R.id.validate_code_button).performClick()
        Host.awaitStarted(validate, HomeActivity::class.java)
        val user = store.userByPhone(phone)!!
        // A successful validation saves the server's token and user id. Together with the SIP
        // password, these make isUserSigned true.
        assertEquals(user.token, prefs.userToken)
        assertEquals(user.id, prefs.clientAuthId)
        assertTrue(isUserSigned(prefs))
    }

    @Test
    fun anInvalidNumberIsNotSent() {
        val registration = launcher()
        // The field first holds a valid number, which typePhone then replaces with "12345". The
        // toast therefore comes from the short number, not from an empty field.
        registration.findViewById<EditText>(R.id.registrationEdtPhone).setText("9161234567")
        assertEquals("Forbidden, fill data, please !", toastAfter { typePhone(registration, "12345") })
        // No request reached the server, so the Store has no user.
        assertTrue(store.users().isEmpty())
    }

    @Test
    fun codeErrorsAndResend() {
        // Registering directly in the Store gives the phone an SMS code without going through the
        // launcher.
        store.register(phone, Store.TARIFF_RUB.toString())
        // ValidateCodeActivity reads the phone from the "extra_phone" extra.
        val intent = Intent(app, ValidateCodeActivity::class.java).putExtra("extra_phone", phone)
        val validate = Robolectric.buildActivity(ValidateCodeActivity::class.java, intent).setup().get()
        val input = validate.findViewById<EditText>(R.id.validate_code_edit_text)
        // Each call types the code, presses validate, and returns the text of the toast it caused.
        val submit = { code: String -> toastAfter { input.setText(code); validate.findViewById<View>(R.id.validate_code_button).performClick() } }
        // Resend starts out disabled while its timer runs.
        assertFalse(validate.findViewById<View>(R.id.resend_sms).isEnabled)

        // An empty code and the real code with an extra digit appended are both rejected with
        // err_invalid_code.
        assertEquals(app.getString(R.string.err_invalid_code), submit(""))
        assertEquals(app.getString(R.string.err_invalid_code), submit(store.smsCode(phone) + "0"))
        // The current code is used up here. The wait below for a non-null smsCode then ends only
        // when the resend has produced a new code.
        store.login(phone, store.smsCode(phone)!!)
        // What the resend button runs once its three-minute timer has ended.
        ValidateCodeActivity::class.java.getDeclaredMethod("reSendSms").apply { isAccessible = true }.invoke(validate)
        Host.await("a new SMS code") { store.smsCode(phone) != null }
        // With the server stopped, even the right code fails with err_unknown_host, and nothing
        // signed is saved.
        StandInServer.stop()
        assertEquals(app.getString(R.string.err_unknown_host), submit(store.smsCode(phone)!!))
        assertFalse(isUserSigned(prefs))
    }

    @Test
    fun passwordSignInFromSixTapsOpensHome() {
        val user = store.addUser(phone, password = "secret1")
        val registration = launcher()
        val debug = registration.findViewById<View>(R.id.debug_registration)
        // Five taps on the debug view open nothing, and the sixth opens SignInActivity.
        repeat(5) { debug.performClick() }
        // Draining the started activities here both checks that none is SignInActivity and clears
        // them before the sixth tap.
        assertNull(generateSequence { shadowOf(registration).nextStartedActivity }.firstOrNull { it.component?.className == SignInActivity::class.java.name })
        debug.performClick()
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, Host.awaitStarted(registration, SignInActivity::class.java)).setup().get()
        signIn.findViewById<EditText>(R.id.edtPhone).setText(phone)
        val password = signIn.findViewById<EditText>(R.id.edtPassword)

        password.setText("wrong1")
        signIn.findViewById<View>(R.id.btnSignIn).performClick()
        // A wrong password shows an appcompat AlertDialog, not a toast. The test waits for it
        // because the server's reply is asynchronous.
        Host.await("the error dialog") { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        assertEquals("Wrong login or password", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        password.setText("secret1")
        signIn.findViewById<View>(R.id.btnSignIn).performClick()
        Host.awaitStarted(signIn, HomeActivity::class.java)
        // Password sign-in saves the same client id and SIP password that the Store holds for the
        // user.
        assertEquals(user.id, prefs.clientAuthId)
        assertEquals(user.sipPassword, prefs.sipPassword)
    }

    @Test
    fun facebookAndGoogleButtonsStartTheirLoginAndLogTheResult() {
        L.LOG_ENABLED = true
        val registration = launcher()
        val shadow = shadowOf(registration)
        registration.findViewById<View>(R.id.fb_login_button).performClick()
        // The Facebook login is started for a result. Answering it with RESULT_CANCELED and no
        // data produces the "FB Cancel" log line.
        val facebook = shadow.nextStartedForResult { it.intent.component?.className == FacebookActivity::class.java.name }
        shadow.receiveResult(facebook.intent, Activity.RESULT_CANCELED, null)

        // The Google button takes taps on the button inside it.
        registration.findViewById<ViewGroup>(R.id.google_auth).getChildAt(0).performClick()
        // The request code 1001 selects the intent the Google button started. Cancelling it with
        // an empty Intent makes the sign-in result fail.
        val google = shadow.nextStartedForResult { it.requestCode == 1001 }
        shadow.receiveResult(google.intent, Activity.RESULT_CANCELED, Intent())

        // Both outcomes are logged under the tag BaseActivity. The first line comes from Facebook
        // and the last from Google.
        val logged = ShadowLog.getLogsForTag("BaseActivity").map { it.msg }
        assertEquals("FB Cancel", logged.first())
        // The line itself is passed as the assertion message, so a failure shows what was actually
        // logged.
        assertTrue(logged.last(), logged.last().startsWith("[Google SignIn] signInResult:failed code="))
    }
}

/** The rules the sign-in jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class SignInRulesTest {

    @Test
    fun tariffFromTheNumber() {
        val app = RuntimeEnvironment.getApplication()
        // Only "+7" followed by ten digits gives RU. A digit fewer, a missing "+", or another
        // country code all give EU.
        assertEquals(Tariff.RU, Tariff.getTariffForUser(app, "+79161234567"))
        assertEquals(Tariff.EU, Tariff.getTariffForUser(app, "+7916123456"))
        assertEquals(Tariff.EU, Tariff.getTariffForUser(app, "79161234567"))
        assertEquals(Tariff.EU, Tariff.getTariffForUser(app, "+380501234567"))
    }

    @Test
    fun signedInNeedsClientIdSipPasswordAndToken() {
        val prefs = DataStorageManager.getPreferenceStorage(RuntimeEnvironment.getApplication())
        // With two of the three values saved, the user still counts as signed out.
        prefs.saveClientAuthId("100"); prefs.saveSipPassword("sip")
        assertFalse(isUserSigned(prefs))
        prefs.saveUserToken("token")
        assertTrue(isUserSigned(prefs))
        // An empty SIP password counts as missing, just as an unsaved one does.
        prefs.saveSipPassword("")
        assertFalse(isUserSigned(prefs))
    }
}
