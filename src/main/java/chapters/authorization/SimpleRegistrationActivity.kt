/*
 * Handles phone-number registration: every text change in the phone field is checked against a
 * digits pattern, which recolours the text and sets a flag. The register button reads that flag
 * before it asks the user to confirm the number. After confirmation, a ClientData with the phone
 * and tariff goes to the injected presenter, whose onRegistered or onError callback re-enables the
 * button and either opens code validation or shows an error. On creation the activity also asks
 * for phone-state and contacts permissions to prefill the number, wires the Facebook and Google
 * sign-in buttons, shows a slide-up tutorial on first login, and goes straight to the home screen
 * when a user is already signed in. Injection runs before super.onCreate so that
 * provideRegistrationPresenter has a presenter to return.
 */
package chapters.authorization

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import chapters.authorization.mvp.presenter.RegistrationPresenter
import chapters.authorization.mvp.presenter.RegistrationView
import chapters.home.activity.HomeActivity
import chapters.tariff.Tariff
import chapters.tutorial.TutorialFragment
import chapters.tutorial.TutorialPagerAdapter

import com.zaldavio.kutility.base.BaseActivity
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.hideKeyboard
import com.zaldavio.kutility.ext.log
import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.ext.onTextChanges
import com.zaldavio.kutility.ext.stringText
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionDelegate
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.mancj.slideup.SlideUp
import com.mancj.slideup.SlideUpBuilder
import com.rilixtech.CountryCodePicker
import com.melrodor.utils.UiUtils

import instruments.MelroDorApplication
import instruments.extensions.isUserSigned

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import models.ClientData

import storage.DataStorageManager
import storage.PreferenceStorage

/**
 * Implements RegistrationView to receive presenter results, PermissionCallback to receive the
 * permission delegate's verdicts, and the tutorial listener for the tutorial's close button.
 */
class SimpleRegistrationActivity : BaseActivity(), RegistrationView, PermissionCallback, TutorialFragment.TutorialInteractionListener {
    companion object {

        private const val RC_GOOGLE_SIGN_IN = 1001

        /**
         * Matched against the whole text: an optional leading plus, then 6 to 14 digits. For
         * example, "+123456" passes, "12345" fails with only five digits, and "123 456" fails
         * because of the space, so any separator character makes the field invalid.
         */
        private val pattern = Regex("\\+?\\d{6,14}")
        private val DEBOUNCE_DELAY = 255L

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, SimpleRegistrationActivity::class.java))
        }
    }

    /**
     * The field is filled by dependency injection, and provideRegistrationPresenter hands that
     * same instance to the MVP presenter machinery.
     */
    @InjectPresenter
    @Inject
    lateinit var registrationPresenter: RegistrationPresenter

    @Inject
    lateinit var storage: PreferenceStorage

    private val passwordRule = { password: CharSequence? -> (password?.length ?: 0) >= 6 }

    /**
     * Set by on-the-fly validation: whether the entered phone matches the expected syntax
     * @see [pattern]
     */
    @Volatile
    private var isProceedAllowed: Boolean = false

    @ProvidePresenter
    fun provideRegistrationPresenter(): RegistrationPresenter = registrationPresenter

    /**
     * Created in checkPermissions, which runs from onCreate; onRequestPermissionsResult forwards
     * the system's answer to it, and the answer comes back through this activity's
     * PermissionCallback methods.
     */
    private lateinit var permissionDelegate: PermissionDelegate

    private val viewPager by bindView<ViewPager>(R.id.tutorial_view_pager)

    private val tutorialContainer by bindView<ViewGroup>(R.id.tutorial_container)

    private val debugRegistrationView by bindView<View>(R.id.debug_registration)

    private val countryCodePicker by bindView<CountryCodePicker>(R.id.ccp)

    private val phoneInput by bindView<EditText>(R.id.registrationEdtPhone)

    private val btnRegister by bindView<View>(R.id.btnDoRegistration)

    private lateinit var mGoogleSignInClient: GoogleSignInClient

    private val fbCallbackManager = CallbackManager.Factory.create()

    private lateinit var pagerAdapter: TutorialPagerAdapter

    private var tutorialSlide: SlideUp? = null

    @SuppressLint("MissingPermission")
    private fun checkPermissions() {
        permissionDelegate = PermissionDelegate(this, this)
        permissionDelegate.checkAndRequest(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS))
    }

    @SuppressLint("MissingPermission")
    override fun onPermissionGranted(requestId: Int) {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).let {
            try {
                it.line1Number?.let {
                    countryCodePicker.setFullNumber(it)
                }
            } catch (e: Exception) {
                countryCodePicker.resetToDefaultCountry()
            }
        }
    }

    override fun onPermissionDenied(requestId: Int) {}

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_registration)
        setTitle(getString(R.string.register_title))
        initListeners()
        checkPermissions()
        initTutorial()

        // Asks for the phone and email read permissions. The login result comes back through
        // onActivityResult into fbCallbackManager and then reaches the callback registered below,
        // which only logs it.
        findViewById<LoginButton>(R.id.fb_login_button).setOnClickListener {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("phone", "email"))
        }

        LoginManager.getInstance().registerCallback(fbCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        L.e("BaseActivity", "FB Success")
                    }

                    override fun onCancel() {
                        L.e("BaseActivity", "FB Cancel")

                    }

                    override fun onError(exception: FacebookException) {
                        L.e("BaseActivity", exception.toString())
                    }

                })
        // Google sign-in
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        // The client is configured to request the email. Its button starts the sign-in intent
        // under RC_GOOGLE_SIGN_IN, and onActivityResult matches that code to route the result to
        // handleSignInResult.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        findViewById<SignInButton>(R.id.google_auth).setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN)
        }


        // This check runs after all the setup above, so a signed-in user still gets the permission
        // request and the tutorial setup before the activity opens HomeActivity and finishes.
        if (isUserSigned(storage)) {
            HomeActivity.launch(this)
            finish()
        }
    }

    private fun initTutorial() {
        // The tutorial is built only on first login. The slide starts hidden at the bottom,
        // responds to gestures, and is shown 300 ms later on the main thread.
        if (DataStorageManager.getPreferenceStorage(this).isFirstLogin) {
            tutorialSlide = SlideUpBuilder(tutorialContainer)
                    .withStartState(SlideUp.State.HIDDEN)
                    .withStartGravity(Gravity.BOTTOM)
                    .withGesturesEnabled(true)
                    .build()
            pagerAdapter = TutorialPagerAdapter(supportFragmentManager)
            viewPager.adapter = pagerAdapter
            Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { tutorialSlide?.show() }
        } else {
            // With no tutorial, the container is removed from layout so it takes no space.
            tutorialContainer.visibility = View.GONE
        }
    }

    override fun onCloseClick() {
        tutorialSlide?.hide()
    }

    /**
     * On presenter success the register button is enabled again, and code validation starts for
     * the phone that was registered.
     */
    override fun onRegistered(phone: String) {
        btnRegister.isEnabled = true
        ValidateCodeActivity.launch(this, phone)
    }

    private var passwordSignInClickCounter = 0

    fun toPasswordSignIn() {
        SignInActivity.launch(this, phoneInput.stringText())
    }

    private fun initListeners() {
        setupOnTheFlyValidation()
        // Each tap on the debug view increments the counter. From the sixth tap on, every tap
        // opens password sign-in with the current phone text, because the counter is never reset.
        debugRegistrationView.setOnClickListener {
            passwordSignInClickCounter += 1
            if (passwordSignInClickCounter > 5) {
                toPasswordSignIn()
            }
        }
        // The button stays disabled while the confirmation dialog is open; the dialog's dismiss
        // listener turns it back on. An invalid number only shows a toast.
        btnRegister.onClick {
            hideKeyboard()
            if (isProceedAllowed) {
                btnRegister.isEnabled = false
                val user = gatherDataFromFields()
                promptUserPhone(user)
            } else {
                Toast.makeText(this@SimpleRegistrationActivity, "Forbidden, fill data, please !", Toast.LENGTH_SHORT).show()
            }
        }

        // Links the picker to the phone field. gatherDataFromFields later reads the number back
        // from the picker rather than from the field.
        countryCodePicker.registerPhoneNumberTextView(phoneInput)
    }

    /**
     * Shows the number formatted for display. Only the OK button sends the data to the presenter;
     * closing the dialog in any way, OK included, runs the dismiss listener and re-enables the
     * register button.
     */
    private fun promptUserPhone(clientData: ClientData) {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.sign_up_check_number_prompt, UiUtils.formatPhoneNumber(clientData.phone, this)))
                .setPositiveButton(R.string.action_ok) { _, _ ->
                    registrationPresenter.registerUser(clientData)
                }.setNegativeButton(R.string.label_cancel) { dialog, _ -> dialog.cancel() }
                .setOnDismissListener { btnRegister.isEnabled = true }
                .create().show()
    }

    private fun gatherDataFromFields(): ClientData {
        val user = ClientData()
        // The full number with its plus sign comes from the picker, and the tariff is then chosen
        // by Tariff.getTariffForUser from that number.
        user.phone = countryCodePicker.fullNumberWithPlus

        user.tariff = Tariff.getTariffForUser(this, user.phone)
        return user
    }

    /**
     * Called by the presenter when registration fails; it re-enables the button so the user can
     * try again.
     */
    override fun onError() {
        Toast.makeText(this, R.string.err_host_connection_failed, Toast.LENGTH_LONG).show()
        btnRegister.isEnabled = true
    }

    var combiner: Disposable? = null

    /**
     * Null text becomes empty, and the field turns black on a match and red otherwise.
     * distinctUntilChanged then passes on only changes in the result: typing "+12345" and then
     * "+123456" emits false and then true, so the flag is written only when the verdict flips. An
     * error is printed and ends the stream, which leaves the flag at its last value.
     */
    private fun setupOnTheFlyValidation() {
        combiner = phoneInput.onTextChanges()
                .map { it.text ?: "" }
                .map {
                    if (pattern.matches(it)) {
                        phoneInput.setTextColor(Color.BLACK)
                    } else {
                        phoneInput.setTextColor(Color.RED)
                    }
                    pattern.matches(it)
                }.distinctUntilChanged().subscribe({
                    log("is Allowed = $it")
                    isProceedAllowed = it
                }, { it.printStackTrace() })
    }

    /**
     * Disposes the validation subscription, if one exists and is not yet disposed, so it stops
     * reacting to the phone field after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        combiner?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass sees the result only when no data came back. The Google result is handled
        // whenever the request code matches; the Facebook login result goes to fbCallbackManager.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // The Google result is parsed whether or not data is null, as long as the request code
            // matches.
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data))
        }
    }

    /**
     * A failed sign-in surfaces as ApiException from getResult, and only its status code is
     * logged.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            L.e("BaseActivity", "[Google SignIn] signInResult:failed code=" + e.statusCode)
        }

    }

    /**
     * The grant results go to the permission delegate first and then to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionDelegate.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
