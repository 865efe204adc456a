/*
 * Runs the phone-and-password sign-in screen: onCreate fills the phone field from the launching
 * intent, may show a post-registration notice, and wires the listeners. A tap on sign-in with a
 * valid phone goes to the injected presenter, which answers through onSignInSuccess or
 * onSignInError. On success the first returned credential is saved to preference storage, the task
 * is closed and the home screen opens. The companion's pattern drives both the red/black input
 * colouring and the sign-in check.
 */
package chapters.authorization

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.widget.TextView

import chapters.authorization.mvp.presenter.SignInPresenter
import chapters.authorization.mvp.view.SignInView
import chapters.home.activity.HomeActivity

import com.zaldavio.kutility.ext.TextWatcherImpl
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.moveCursorToEnd
import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.ext.stringText
import com.zaldavio.kutility.metrica.ForgotPasswordEvent
import com.zaldavio.kutility.metrica.SignInSuccessfulEvent
import com.zaldavio.kutility.metrica.StatHelper
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.android.material.snackbar.Snackbar
import com.melrodor.utils.showSimpleDialog
import com.melrodor.utils.toastLN

import instruments.enums.SocialsEnum
import instruments.extensions.showHomeBtn

import kotlinx.android.synthetic.main.activity_sign_in.*

import models.ClientCredentials

import network.responses.base.ResultModel

import storage.DataStorageManager

import ui.BaseVSActivity

class SignInActivity : BaseVSActivity(), SignInView {

    @InjectPresenter
    lateinit var presenter: SignInPresenter
    private var isFreshRegister: Boolean = false
    private val textHeader: TextView by bindView(R.id.sign_in_header)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        title = getString(R.string.sign_in_title)
        supportActionBar?.showHomeBtn()
        // The no-argument launch puts no phone extra, so this is null there; orEmpty turns it into
        // an empty string for the notice.
        val phone = intent.getStringExtra(USER_PHONE)
        edtPhone.setText(phone)
        setupFreshRegisterUI(phone.orEmpty())
        initListeners()
    }

    private fun setupFreshRegisterUI(phone: String) {
        isFreshRegister = intent.getBooleanExtra(FRESH_REGISTER, false)
        if (isFreshRegister) {
            // LENGTH_INDEFINITE keeps the notice on screen until the OK action dismisses it.
            val snack = Snackbar.make(
                textHeader,
                getString(R.string.registration_sms_has_been_sent_toast, phone),
                Snackbar.LENGTH_INDEFINITE
            )
            snack.setAction(R.string.label_ok) {
                snack.dismiss()
            }
            snack.show()
            textHeader.text = getString(R.string.fresh_register_login_prompt)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSignInSuccess(credentials: ResultModel<ClientCredentials>, login: String) {
        // A non-null errorData takes precedence even if data is also present; if it carries no
        // message, the network-unreachable text is shown instead.
        if (credentials.errorData != null) {
            showSimpleDialog(
                getString(R.string.err_message_header),
                credentials.errorData?.message
                    ?: getString(R.string.error_network_unreachable)
            )
        } else {
            // Only the first credential is stored, and the typed login is saved as both phone and
            // login; an empty list stores nothing but still leads on to the home screen.
            credentials.data.firstOrNull()?.let {
                DataStorageManager.getPreferenceStorage(this).apply {
                    saveUserPhone(login); saveClientAuthId(it.clientId); saveSipPassword(
                    it.sipPassword
                ); saveLogin(login)
                }
            }
            // Closes this activity and those below it in the task, so Back from the home screen
            // does not return here.
            finishAffinity()
            StatHelper.sendEvent(SignInSuccessfulEvent(this))
            HomeActivity.launch(this)
        }
    }

    override fun onSignInError(throwable: Throwable?) {
        toastLN("Error signing in: cause ${throwable?.cause}")
    }

    override fun onRequestError(throwable: Throwable) {}

    private fun initListeners() {
        tvForgotPass.onClick { onForgetPassClick() }
        btnSignIn.onClick { onSignInMailClick() }
        btnTwitter.onClick { onSignInSocialsClick(SocialsEnum.TWITTER) }
        btnVk.onClick { onSignInSocialsClick(SocialsEnum.VK) }
        btnFb.onClick { onSignInSocialsClick(SocialsEnum.FB) }
        manageInput()
    }

    private fun manageInput() {
        edtPhone.addTextChangedListener(object : TextWatcherImpl() {
            // setText below fires this watcher again; the flag makes that nested call return at
            // once instead of processing the new text.
            private var innerChange = false
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // highlight the phone in red until it matches the expected format
                if (edtPhone.stringText().matches(pattern)) {
                    edtPhone.setTextColor(Color.BLACK)
                } else {
                    edtPhone.setTextColor(Color.RED)
                }
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                if (innerChange) {
                    return
                }
                // When the first character typed is a digit, e.g. "7", the field is replaced by
                // phone_template formatted with that character and the cursor moves to the end; a
                // lone "+" is left as typed.
                if (edtPhone.stringText().length == 1 && edtPhone.stringText() != "+") {
                    innerChange = true
                    edtPhone.setText(getString(R.string.phone_template, s?.get(0)))
                    edtPhone.moveCursorToEnd()
                    innerChange = false
                }
            }
        })
    }


    private fun onSignInMailClick() {
        // An invalid phone makes the tap do nothing and shows no message; the field is already red
        // in that case.
        if (!edtPhone.stringText().matches(pattern)) {
            return
        }
        presenter.doSignIn(
            login = edtPhone.stringText(),
            password = edtPassword.stringText()
        )
    }

    private fun onForgetPassClick() {
        StatHelper.sendEvent(ForgotPasswordEvent(this))
    }

    private fun onSignInSocialsClick(what: SocialsEnum) {
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, SignInActivity::class.java))
        }

        @JvmStatic
        fun launch(context: Context, phone: String, freshRegister: Boolean = false) {
            context.startActivity(
                Intent(context, SignInActivity::class.java).apply {
                    putExtra(USER_PHONE, phone)
                    putExtra(FRESH_REGISTER, freshRegister)
                }
            )
        }

        const val USER_PHONE = "phone"
        const val FRESH_REGISTER = "fresh_register"
        /**
         * matches needs the whole text to fit: an optional leading plus, then 6 to 14 digits, so
         * "+79991234567" (11 digits) passes while "12345" or "+7 999" fails.
         */
        private val pattern = "\\+?\\d{6,14}".toRegex()
    }
}
