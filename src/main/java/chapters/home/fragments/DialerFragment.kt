/*
 * Runs a phone dialer screen. A keypad grid appends keys to the number field, and each edit flows
 * through an Rx pipeline that keeps a leading "+" and sends debounced price lookups to
 * DialerPresenter. The call button and the auto-call argument both go through makeCall, which
 * checks the number's length and the hasPermissions flag before it launches OutgoingCallActivity.
 * hasPermissions is written by the permission callbacks and by callIfNeeded. The number is saved
 * to preference storage in onDestroy and restored on the next view creation. The fragment also
 * shows the balance in the options menu, handles Tapjoy bonus ads and adds a contact picked on
 * another screen.
 */
package chapters.home.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import chapters.balance.DetailBalanceActivity
import chapters.calls.OutgoingCallActivity
import chapters.home.advertisment.TapJoyPlacementListener
import chapters.home.mvp.presenter.AddContactPresenter
import chapters.home.mvp.presenter.DialerPresenter
import chapters.home.mvp.view.AddContactView
import chapters.home.mvp.view.DialerView
import chapters.tariff.getCurrentTariff
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.onTextChanges
import com.zaldavio.kutility.ext.removeOneFromCursorPosition
import com.zaldavio.kutility.ext.stringText
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionFragmentDelegate
import com.zaldavio.kutility.permission.PermissionsFragmentChecker
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.tapjoy.TJPlacement
import com.tapjoy.Tapjoy
import com.melrodor.contacts.EXTRA_PHONE
import com.melrodor.permissions.getCallPermissions
import com.melrodor.utils.UiUtils
import com.melrodor.utils.showSimpleDialog
import instruments.MelroDorApplication
import instruments.enums.LinkTypeEnum
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_dialer.*
import models.ContactModel
import storage.DataStorageManager
import ui.adapters.DialerAdapter
import ui.adapters.Key
import ui.adapters.KeyClickListener

class DialerFragment : BaseFragment(), DialerView, PermissionCallback, AddContactView {
    companion object {
        const val TAG = "DialerFragment"
        private const val PHONE_CACHED = "Phone.CACHED"
        /**
         * Argument keys under which newInstance stores the number and the auto-call flag;
         * getPhoneFromArgs, onViewCreated and callIfNeeded read them back.
         */
        private var PHONE: String = "Phone.from.args"
        private var AUTO_CALL: String = "Auto.Call"

        @JvmStatic
        @JvmOverloads
        fun newInstance(phoneNum: String? = null, shouldPerformCall: Boolean? = null): DialerFragment {
            return DialerFragment().apply {
                arguments = Bundle().apply {
                    phoneNum?.let { putString(PHONE, it) }
                    shouldPerformCall?.let { putBoolean(AUTO_CALL, it) }
                }
            }
        }
    }

    private var dialerAdapter: DialerAdapter? = null
    /**
     * Subscription to the phone field's text changes, made in initListeners and disposed in
     * onDestroyView.
     */
    private var dialDisposable: Disposable? = null

    @InjectPresenter
    lateinit var addContactPresenter: AddContactPresenter
    @Inject
    lateinit var placementListener: TapJoyPlacementListener

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    /**
     * The injector fills this in onCreate; providePresenter hands the same instance to the MVP
     * binder, which assigns it back here.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: DialerPresenter
    /**
     * Request code for the contact-picking result handled in onActivityResult.
     */
    private val REQUEST_CODE_SELECT_PHONE = 123

    private val edtPhoneField: EditText by bindView(R.id.edtPhoneField)
    private val btnBackSpace: ImageButton by bindView(R.id.imgBackspace)
    private val tutorialContainer: ViewGroup by bindView(R.id.tutorial_dialer_container)
    private val tutorialContainer2: ViewGroup by bindView(R.id.tutorial_dialer_container2)
    private val bonusBtn: View by bindView(R.id.bonus_btn)

    private val call: View by bindView(R.id.dialer_call)

    private val permissionDelegate: PermissionFragmentDelegate by lazy { PermissionFragmentDelegate(this, this) }
    private var sumBalanceMenu: MenuItem? = null

    /**
     * Read by makeCall; written by onPermissionGranted, onPermissionDenied and callIfNeeded.
     */
    private var hasPermissions = false

    @ProvidePresenter
    fun providePresenter(): DialerPresenter = presenter


    /**
     * TextView.append adds the key at the end of the text, not at the cursor.
     */
    private val keyListener: KeyClickListener = object : KeyClickListener {
        override fun onClick(key: String) { edtPhoneField.append(key) }
    }
    private val vibrator: Vibrator by lazy { requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }
    /**
     * Backspace auto-repeat, created by deleteChar and disposed on release or cancel.
     */
    private var interval: Disposable? = null

    private var placement: TJPlacement? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the injected presenter exists before anything calls
        // providePresenter; reading the lateinit earlier would throw.
        inject()
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun layoutRes(): Int = R.layout.fragment_dialer

    override fun afterCreateView() {
        super.afterCreateView()
        activity?.title = ""
        getPhoneFromArgs()
        initDialerAdapter()
        initListeners()
        callIfNeeded()
        // The placement that showAD and handleBonusView later request or show.
        placement = advertising()
    }

    private fun advertising(): TJPlacement {
        return Tapjoy.getPlacement("MainScreen", placementListener)
    }

    private fun initDialerAdapter() {
        dialerAdapter = DialerAdapter(requireContext(), keyListener)
        // Three columns, with vertical scrolling turned off so the keypad stays fixed.
        rvKeysList.layoutManager = object : GridLayoutManager(requireContext(), 3) {
            override fun canScrollVertically(): Boolean = false
        }
        rvKeysList.adapter = dialerAdapter
        presenter.buildDialer()
    }

    override fun drawKeys(keys: List<Key>) {
        dialerAdapter?.setItems(keys)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val storage = DataStorageManager.getPreferenceStorage(requireContext())
        // The first tutorial page leads to the second, and a tap on either page records the
        // tutorial as seen.
        tutorialContainer.setOnClickListener {
            tutorialContainer.visibility = View.GONE
            tutorialContainer2.visibility = View.VISIBLE
            storage.dialerTutorialSeen(true)
        }
        tutorialContainer2.setOnClickListener {
            tutorialContainer2.visibility = View.GONE
            storage.dialerTutorialSeen(true)
        }
        // Restores the number that onDestroy saved, unless the arguments gave one.
        if (arguments?.getString(PHONE) == null) edtPhoneField.setText(storage.keyPhone)
        // Bonus handling starts only after the tutorial has been seen; until then the second
        // tutorial page is shown.
        if (storage.isDialerTutorialSeen()) {
            tutorialContainer2.visibility = View.GONE
            handleBonusView()
        } else {
            tutorialContainer2.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment is the delegate's PermissionCallback, so the result of this check lands in
        // hasPermissions.
        permissionDelegate.checkAndRequest(getCallPermissions())
        presenter.getBalance(DataStorageManager.getPreferenceStorage(requireContext()).getClientAuthId())
        edtPhoneField.requestFocus()
        // Moves the cursor past the last character, so backspace deletes from the end.
        if (edtPhoneField.text.isNotEmpty()) edtPhoneField.setSelection(edtPhoneField.text.length)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_balance, menu)
        // Kept so that updateBalance can write into its title; while it is null, updateBalance
        // changes nothing.
        sumBalanceMenu = menu.findItem(R.id.mSumValue)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mBalance, R.id.mSumValue -> launchDetailBalanceScreen()
        }
        // Returns the superclass result, so the selection is not reported as handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun showAD() {
        // Unblocks the listener for an ad the user asked for, while handleBonusView blocks it
        // during preloading; shows the content if it is loaded, otherwise requests it.
        placementListener.setBlock(false)
        if (placement?.isContentReady == true) {
            placement?.showContent()
        } else {
            placement?.requestContent()
        }
    }

    private fun handleBonusClick() {
        presenter.requestAd()
    }

    override fun onDestroy() {
        // onViewCreated restores this value unless the arguments supply a number.
        DataStorageManager.getPreferenceStorage(requireContext()).saveKeyPhone(edtPhoneField.stringText())
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SELECT_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                val userPhone = DataStorageManager.getPreferenceStorage(requireContext()).getUserPhone()
                // A result without EXTRA_PHONE is ignored.
                data?.getStringExtra(EXTRA_PHONE)?.let {
                    // Adds the picked number as a contact linked to the user's own phone;
                    // onContactSuccessfullyAdded shows the success dialog.
                    addContactPresenter.doAddContact(DataStorageManager.getPreferenceStorage(requireContext()).getClientAuthId(), userPhone, it,
                            LinkTypeEnum.CONTACT)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Request errors are not shown to the user.
     */
    override fun onRequestError(throwable: Throwable) {
    }

    private fun getPhoneFromArgs() {
        // Only a non-null number replaces the field's text.
        arguments?.getString(PHONE, null)?.let {
            edtPhoneField.setText(it)
        }
    }

    private fun callIfNeeded() {
        arguments?.getBoolean(AUTO_CALL)?.let {
            if (it) {
                // onResume, which checks the permissions too, comes only after this call.
                hasPermissions = !PermissionsFragmentChecker(this).lacksPermissions(*getCallPermissions())
                makeCall()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the text-change pipeline together with the view it reads.
        dialDisposable?.dispose()
    }

    private fun initListeners() {

        call.setOnClickListener { makeCall() }

        // The listener returns false, so the button still gets its normal press handling. Press
        // deletes one character and starts auto-repeat; release or cancel stops it.
        btnBackSpace.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> deleteChar()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> interval?.dispose()
            }
            false
        }

        // The field processes the touch itself, and the listener reports the event consumed.
        edtPhoneField.setOnTouchListener { view, event ->
            view.onTouchEvent(event)
            true
        }

        // Price lookups wait for a 200 ms pause in typing and skip a value equal to the last one
        // sent; typing 1, 2 and 3 quickly sends only "+123", once. debounce gets no scheduler
        // here, so RxJava emits on its computation scheduler and the presenter call runs off the
        // main thread.
        dialDisposable = edtPhoneField.onTextChanges()
            .doOnNext {
                // An empty field is refilled with "+" and the cursor placed after it. The empty
                // value itself still goes on below, hides the price label and is dropped by the
                // filter.
                if (it.text.isNullOrEmpty()) {
                    edtPhoneField.setText("+")
                    edtPhoneField.setSelection(1)
                }
            }
            .map {
                // A copy of the text is also kept in the field's tag.
                edtPhoneField.tag = it.text.toString()
                it.text.toString()
            }
            .doOnNext {
                requireView().findViewById<TextView>(R.id.call_price_textview).visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
            .filter { it.isNotEmpty() }
            .debounce(200, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .subscribe {
                presenter.getCalledPrice(DataStorageManager.getPreferenceStorage(requireContext()).getClientAuthId(), it)
            }

        bonusBtn.setOnClickListener { _ -> handleBonusClick() }

    }


    private fun vibrate(time: Long) {
        // Vibration is skipped on Samsung devices running Android 8.1 (API 27).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.MANUFACTURER == "samsung") {
            L.w(TAG, "Skipping vibrate on Samsung 8.1")
            return
        }

        // API 26 and above take a VibrationEffect; older versions use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
        else vibrator.vibrate(time)
    }

    private fun deleteChar() {
        // Taken before the first deletion: "+123456" has 7 characters, which gives 70.
        val sumTime = edtPhoneField.text.length * 10
        edtPhoneField.removeOneFromCursorPosition()
        vibrate(20)
        // The first tick, at 200 ms, is skipped. Each later tick n (every 100 ms) starts an inner
        // interval with period sumTime / n * 2 in integer math; for 70 that is 140, 70 and 46 ms,
        // so deletions speed up as more intervals merge. take caps the repeats at the length left
        // after the first deletion (6 here).
        interval = Observable.interval(200, 100, TimeUnit.MILLISECONDS)
                .skip(1)
                .flatMap { Observable.interval(sumTime / it * 2, TimeUnit.MILLISECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .take(edtPhoneField.text.length.toLong())
                .subscribe {
                    edtPhoneField.removeOneFromCursorPosition()
                    vibrate(5)
                }
    }

    override fun onPermissionGranted(requestId: Int) {
        hasPermissions = true
    }

    override fun onPermissionDenied(requestId: Int) {
        hasPermissions = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Passes the grant results to the permission delegate before the default handling.
        permissionDelegate.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun makeCall() {
        // The trimmed number needs at least 6 characters; with fewer, a dialog appears and no call
        // is made.
        if (UiUtils.trimNumber(edtPhoneField.stringText()).length < 6) {
            requireContext().showSimpleDialog(getString(R.string.number_should_be_more_than_6), "")
            return
        }
        // Without permissions, a snackbar shows on the keypad grid's parent and no call is made.
        if (hasPermissions) {
            OutgoingCallActivity.launch(requireContext(), edtPhoneField.stringText())
        } else {
            Snackbar.make(rvKeysList.parent as View, R.string.err_no_permission, Snackbar.LENGTH_LONG).show()
        }
    }

    private fun handleBonusView() {
        // The bonus increment is requested only while the bonus tutorial is unseen.
        if (!DataStorageManager.getPreferenceStorage(requireContext()).isBonusTutorialSeen()) {
            presenter.requestIncrement()
        }
        // Preloads the placement with the listener blocked. If the SDK is not yet connected,
        // nothing is requested and only a log line is written.
        if (Tapjoy.isConnected()) {
            placementListener.setBlock(true)
            placement?.requestContent()

        } else {
            L.d("TapJoy", "Tapjoy SDK must finish connecting before requesting content.")
        }

    }

    override fun showBonusDialog(increment: Float) {
        val prStorage = DataStorageManager.getPreferenceStorage(requireContext())
        // The dialog's action runs the same ad request as the bonus button.
        BonusDialog.createDialog(requireContext(), increment, prStorage) {
            handleBonusClick()
        }
        // Marked seen as soon as the dialog is created, whatever the user then does.
        prStorage.bonusTutorialSeen(true)
    }

    override fun updateBalance(newValue: String) {
        // A value that does not parse as a float shows as 0; "12.5" shows 12.5 together with the
        // current tariff.
        sumBalanceMenu?.title = getString(R.string.key_balance_pattern, newValue.toFloatOrNull() ?: 0F, getCurrentTariff())
    }

    /**
     * This screen shows no such prompt.
     */
    override fun showSexAndBirthdayInputPrompt() {
    }

    override fun getCallPrice(callPrice: Float) {
        // A price of exactly 0 shows the free text; any other value is formatted with the current
        // tariff.
        requireView().findViewById<TextView>(R.id.call_price_textview).text =
            if (callPrice == 0f)
                getString(R.string.call_price_called_free)
            else
                getString(R.string.call_price_called, callPrice, getCurrentTariff())
    }


    override fun onContactSuccessfullyAdded(contact: ContactModel) {
        requireContext().showSimpleDialog(getString(R.string.dialog_contact_add_title), getString(R.string.dialog_contact_add_success_text))
    }

    override fun launchDetailBalanceScreen() {
        requireContext().let { DetailBalanceActivity.launch(it) }
    }
}
