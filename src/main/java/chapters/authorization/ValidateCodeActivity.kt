/*
 * Screen where the user enters the confirmation code for the phone passed to launch. Tapping the
 * button or the keyboard's Done action sends the phone and code to the presenter, which answers
 * through the ValidateCodeView callbacks; each callback hides the progress view. A background
 * ticker keeps the resend button disabled for three minutes and then lets it re-register the
 * phone, which starts a new countdown. On success the login data is saved to preference storage,
 * the task's activities are finished and the home screen opens.
 */
package chapters.authorization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Toast
import chapters.authorization.mvp.presenter.ValidateCodePresenter
import chapters.authorization.mvp.view.ValidateCodeView
import chapters.home.activity.HomeActivity
import chapters.tariff.Tariff
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.metrica.RegisterSuccessfulEvent
import com.zaldavio.kutility.metrica.ResendSmsEvent
import com.zaldavio.kutility.metrica.StatHelper
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import instruments.MelroDorApplication
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_validate_code.*
import models.ClientData
import network.responses.base.LoginResponse
import storage.DataStorageManager
import ui.BaseVSActivity

class ValidateCodeActivity : BaseVSActivity(), ValidateCodeView {
    companion object {
        private const val EXTRA_PHONE = "extra_phone"

        /**
         * Callers should start the screen through this so EXTRA_PHONE is set, because the click
         * handler and reSendSms both read the phone back from the intent.
         */
        @JvmStatic
        fun launch(context: Context, userPhone: String) {
            val intent = Intent(context, ValidateCodeActivity::class.java)
            intent.putExtra(EXTRA_PHONE, userPhone)
            context.startActivity(intent)
        }
    }

    /**
     * Set by injection in inject(); providePresenter returns this same instance to the MVP
     * library, so the library does not build a presenter of its own.
     */
    @InjectPresenter
    @Inject
    lateinit var presenter: ValidateCodePresenter

    private val progress by bindView<View>(R.id.progress)
    private val resend by bindView<Button>(R.id.resend_sms)

    override fun onWrongCode() {
        progress.visibility = View.GONE
        toast(R.string.err_invalid_code)
    }

    @ProvidePresenter
    fun providePresenter(): ValidateCodePresenter {
        return presenter
    }

    private fun inject() {
        MelroDorApplication.getApplicationComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // providePresenter reads this lateinit field, so injection has to finish before anything
        // in super.onCreate asks for the presenter.
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_code)

        // handle keyboard input event
        validate_code_edit_text.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done reuses the button's click path, so both ways of submitting behave the same;
                // returning true consumes the action.
                validate_code_button.performClick()
                true
            } else {
                false
            }
        }

        validate_code_button.setOnClickListener {
            val text = validate_code_edit_text.text
            // Progress is shown only for non-empty input, but the presenter is called either way,
            // and its callback decides the outcome.
            if (!text.isNullOrEmpty()) {
                progress.visibility = View.VISIBLE
            }
            presenter.validateCode(intent.getStringExtra(EXTRA_PHONE), text.toString())
        }

        // run ticker to resend code
        runTicker()
    }

    private fun runTicker() {
        resend.isEnabled = false
        // Each call starts a new thread. The ticker removes the button's listener until its
        // countdown ends.
        Thread(Ticker(resend, View.OnClickListener { reSendSms() })).start()
    }

    private fun reSendSms() {
        Toast.makeText(this, getString(R.string.wait_for_an_sms), Toast.LENGTH_SHORT).show()
        StatHelper.sendEvent(ResendSmsEvent(this))
        runTicker()
        // Registration is requested again for the same phone with the tariff chosen for it;
        // onRegistered or onError hides the progress view.
        val data = ClientData()
        data.phone = intent.getStringExtra(EXTRA_PHONE)
        data.tariff = Tariff.getTariffForUser(this, data.phone)
        progress.visibility = View.VISIBLE
        presenter.registerUser(data)
    }

    inner class Ticker(val btn: Button, val callback: View.OnClickListener?) : Runnable {

        /**
         * Three minutes is 180 seconds, so the first label shown is "3:0".
         */
        private val TIMEOUT = TimeUnit.MINUTES.toSeconds(3)

        override fun run() {
            var secondsLeft = TIMEOUT
            btn.setOnClickListener(null)
            // The countdown also stops once the activity is destroyed. Each pass posts the label
            // and sleeps one second, so a full run shows 3:0 down to 0:1.
            while (secondsLeft > 0 && !isDestroyed) {
                runOnUiThread { btn.text = formatTime(secondsLeft) }
                Thread.sleep(TimeUnit.SECONDS.toMillis(1))
                secondsLeft--
            }
            // After the loop, the label, enabled state and listener are restored together on the
            // UI thread, so the button can only be clicked once the countdown is over.
            runOnUiThread {
                btn.text = getString(R.string.resend)
                btn.isEnabled = true
                btn.setOnClickListener(callback)
            }
        }

        fun formatTime(secondsLeft: Long): String {
            fun seconds() = secondsLeft % 60
            fun minutes() = secondsLeft / 60
            // Seconds are not zero-padded: 125 seconds gives "2:5" and 60 gives "1:0".
            return "${minutes()}:${seconds()}"
        }
    }

    override fun onRegistered(phone: String) {
        progress.visibility = View.GONE
    }

    override fun isCodeSuccess(data: LoginResponse) {
        val preferenceStorage = DataStorageManager.getPreferenceStorage(this)
        // A missing password or token is stored as an empty string and a missing id as "-1". A
        // missing tariff name falls back to "rub" before it is mapped to its stored value.
        preferenceStorage.saveSipPassword(data.sipPassword ?: "")
        preferenceStorage.saveUserToken(data.token ?: "")
        preferenceStorage.saveClientAuthId(data.id ?: "-1")
        preferenceStorage.saveUserFirstName(data.firstName)
        preferenceStorage.saveUserLastName(data.lastName)
        preferenceStorage.saveUserPhone(data.phone)
        preferenceStorage.saveUserLogo(data.logoPath)
        preferenceStorage.saveUserEmail(data.email)
        preferenceStorage.saveUserTariff(Tariff.fromName(data.tariff ?: "rub").value)
        progress.visibility = View.GONE
        StatHelper.sendEvent(RegisterSuccessfulEvent(this))
        // finishAffinity closes this activity and the ones below it in the task before
        // HomeActivity starts, so Back does not return to the sign-in flow.
        finishAffinity()
        HomeActivity.launch(this)
    }

    override fun onError() {
        progress.visibility = View.GONE
        Toast.makeText(this, R.string.err_unknown_host, Toast.LENGTH_SHORT).show()
    }
}
