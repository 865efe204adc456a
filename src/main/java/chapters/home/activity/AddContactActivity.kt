/*
 * Shows a screen for adding a contact link between a "from" and a "to" phone number, opened
 * through launch with a phone number extra. onCreate builds the live validation streams first and
 * only then prefills the "to" field from that extra. The validation streams color each field and
 * combine both results into isProceedAllowed. The create button reads that flag before passing
 * both numbers, a link type and the stored client auth id to the presenter, whose success callback
 * closes the screen.
 */
package chapters.home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import chapters.home.mvp.presenter.AddContactPresenter
import chapters.home.mvp.view.AddContactView
import com.zaldavio.kutility.ext.afterTextChangesString
import com.zaldavio.kutility.ext.moveCursorToEnd
import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.ext.onTextChanges
import com.zaldavio.kutility.ext.stringText
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.melrodor.utils.toastLN
import com.melrodor.utils.toastSH
import instruments.enums.LinkTypeEnum
import instruments.extensions.showHomeBtn
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_contact_add.*
import models.ContactModel
import storage.DataStorageManager
import ui.BaseVSActivity

class AddContactActivity : BaseVSActivity(), AddContactView {

    /**
     * Written only by the combined validator subscription; it stays false until both fields have
     * matched pattern at least once together.
     */
    private var isProceedAllowed: Boolean = false

    override fun onRequestError(throwable: Throwable) {
        //stub
    }
    companion object {
        /**
         * Extra key shared by launch, which writes the number, and the phone delegate, which reads
         * it back.
         */
        private var PHONE = "PHONE NUMBER"
        /**
         * Optional leading plus, then 6 to 14 digits; matches needs the whole text to fit, so
         * "+123456" passes and "+12345" fails.
         */
        private val pattern = "\\+?\\d{6,14}".toRegex()

        @JvmStatic
        fun launch(context: Context, phoneNum:String) {
            val intent = Intent(context, AddContactActivity::class.java).putExtra(PHONE, phoneNum)
            context.startActivity(intent)
        }
    }

    @InjectPresenter
    lateinit var presenter: AddContactPresenter

    /**
     * Lazy, so the intent extra is read on first use in setCachedPhone, not at construction.
     */
    private val phone: String by lazy { intent.getSerializableExtra(PHONE) as String }

    private fun setCachedPhone() {
        // Adds a plus when one is missing: "12345678" becomes "+12345678", and an empty extra
        // leaves the field empty.
        edtPhoneCallTo.setText(if (phone.startsWith("+")) phone else if (phone.isNotEmpty()) "+$phone" else "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_add)
        title = getString(R.string.cont_add_title)
        supportActionBar?.showHomeBtn()
        setupOnTheFlyValidation()
        setCachedPhone()
        setupListeners()
    }

    /**
     * The button is always clickable; when validation has not passed, it only shows a hint toast.
     */
    fun setupListeners() {
        btnCreateContact.onClick {
            when(isProceedAllowed) {
                true -> {
                    // CALLBACK only for the callback radio button; any other id, including no
                    // selection, gives CONTACT.
                    val linkType = when(rgLinkTypes.checkedRadioButtonId) {
                        R.id.rbCallback -> LinkTypeEnum.CALLBACK
                        else -> LinkTypeEnum.CONTACT
                    }

                    presenter.doAddContact(DataStorageManager.getPreferenceStorage(this@AddContactActivity).clientAuthId,
                            edtPhoneCallFrom.stringText(),
                            edtPhoneCallTo.stringText(),
                            linkType)

                }
                else -> toastLN(getString(R.string.cont_fill_fields))
            }
        }
    }

    /**
     * Reached from the presenter after doAddContact succeeds; the screen closes straight away.
     */
    override fun onContactSuccessfullyAdded(contact: ContactModel) {
        toastSH("contact added !")
        finish()
    }

    private fun setupOnTheFlyValidation() {
        // When the field holds exactly one character that is not "+", such as a typed "5", that
        // character is wrapped in phone_template, written back, and the cursor is moved after it.
        val emitterFirst = edtPhoneCallFrom
                .afterTextChangesString()
                .filter{ it.length == 1 && it != "+"}
                .map{ getString(R.string.phone_template, it) }
                .doOnNext {
                    edtPhoneCallFrom.setText(it)
                    edtPhoneCallFrom.moveCursorToEnd()

                }
        // Maps every text change to whether the text matches pattern, coloring the field black
        // when valid and red when not.
        val fromPhoneNumValidator = edtPhoneCallFrom
                .onTextChanges()
                .map{ it.text ?: "" }
                .map{
                    edtPhoneCallFrom.apply {
                        if (it.matches(pattern))
                            setTextColor(Color.BLACK) else setTextColor(Color.RED)
                    }
                    it.matches(pattern)
                }

        // Applies the same single-character template to the "to" field and then the same coloring.
        val emitterSecond = edtPhoneCallTo
                .afterTextChangesString()
                .filter{ it.length == 1 && it != "+"}
                .map{ getString(R.string.phone_template, it) }
                .doOnNext {
                    edtPhoneCallTo.setText(it)
                    edtPhoneCallTo.moveCursorToEnd()

                }
                .map{
                    edtPhoneCallTo.apply {
                        if (it.matches(pattern))
                            setTextColor(Color.BLACK) else setTextColor(Color.RED)
                    }
                    it.matches(pattern)
                }

        val toPhoneNumValidator =  edtPhoneCallTo
                .onTextChanges()
                .map{ it.text ?: "" }
                .map{
                    edtPhoneCallTo.apply {
                        if (it.matches(pattern))
                            setTextColor(Color.BLACK) else setTextColor(Color.RED)
                    }
                    it.matches(pattern)
                }

        // Both emitters are subscribed without handlers and run only for their side effects on the
        // fields.
        emitterFirst.subscribe()
        emitterSecond.subscribe()

        // Emits only after both validators have produced a value, as the AND of their latest
        // results; distinctUntilChanged drops repeats, so a valid "from" with an invalid "to"
        // yields false once until either changes.
        Flowable.combineLatest(fromPhoneNumValidator, toPhoneNumValidator, BiFunction<Boolean, Boolean, Boolean> { phoneFrom, phoneTo ->
            phoneFrom && phoneTo
        })
                .distinctUntilChanged()
                .doOnError(Consumer<Throwable> { t: Throwable ->
                    Log.e(AddContactActivity::class.java.simpleName, t.message, t)
                })
                .subscribe(Consumer<Boolean> { isProceedAllowed = it }, Consumer<Throwable> { it.printStackTrace() })
    }
}
