package chapters.authorization

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import chapters.home.activity.HomeActivity
import com.app.voipscan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import standin.Store
import start.Host
import storage.DataStorageManager

@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    private lateinit var store: Store

    @Before
    fun start() {
        store = Host.startServer()
        Host.startProviders()
    }

    @After
    fun stop() = StandInServer.stop()

    @Test
    fun registerThenValidateTheSmsCodeOpensHome() {
        val registration = Robolectric.buildActivity(SimpleRegistrationActivity::class.java).setup().get()
        registration.findViewById<com.rilixtech.CountryCodePicker>(R.id.ccp).setFullNumber("+79161234567")
        registration.findViewById<Button>(R.id.btnDoRegistration).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = Host.awaitStarted(registration, ValidateCodeActivity::class.java)
        val code = store.smsCode("+79161234567")!!

        val validate = Robolectric.buildActivity(ValidateCodeActivity::class.java, next).setup().get()
        validate.findViewById<EditText>(R.id.validate_code_edit_text).setText(code)
        validate.findViewById<Button>(R.id.validate_code_button).performClick()
        Host.awaitStarted(validate, HomeActivity::class.java)
        val user = store.userByPhone("+79161234567")!!
        assertEquals(user.token, DataStorageManager.getPreferenceStorage(RuntimeEnvironment.getApplication()).userToken)
    }
}
