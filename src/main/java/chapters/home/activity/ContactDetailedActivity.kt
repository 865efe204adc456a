/*
 * Shows one contact's details as four rows and lets the user open the dialer, place a SIP call or
 * delete the contact. The contact arrives as a serializable intent extra set by launchForResult.
 * onCreate reads it, fills the rows and stores contactId, which the delete button later passes to
 * the injected presenter. When the presenter reports success through onContactDeleted, the
 * activity returns CONTACT_DELETED_CODE to the calling fragment and closes.
 */
package chapters.home.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import chapters.calls.OutgoingCallActivity
import chapters.home.mvp.presenter.DetailedContactPresenter
import chapters.home.mvp.view.DetailedContactView

import com.zaldavio.kutility.ext.onClick
import com.zaldavio.kutility.ext.stringText
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.melrodor.utils.inflate

import instruments.extensions.showHomeBtn

import kotlinx.android.synthetic.main.activity_detailed_contact.*
import kotlinx.android.synthetic.main.item_detailed_contacts_row.view.*

import models.ContactModel

import ui.BaseVSActivity

class ContactDetailedActivity : BaseVSActivity(), DetailedContactView {


    /**
     * REQUEST_CODE lets the launching fragment recognise this screen's result. CONTACT is the
     * extra key shared by launchForResult and fetchContactFromIntent.
     */
    companion object {
        const val REQUEST_CODE = 57
        const val CONTACT_DELETED_CODE = 58
        private var CONTACT = "ContactModel"

        @JvmStatic
        fun launchForResult(fragment: Fragment, contact: ContactModel) {
            fragment.startActivityForResult(
                Intent(fragment.activity, ContactDetailedActivity::class.java)
                        .putExtra(CONTACT, contact
                        ), REQUEST_CODE
            )
        }
    }


    val yourNumListener: (View) -> Unit ={
        it.findViewById<TextView>(R.id.tvDescription)?.stringText();
    }

    private val subscriberNumListener: (ContactModel) -> Unit = { this.makeSipCall(it) }

    private val subscriberShowsNumListener: () -> Unit = { }

    private val localNumListener: (String) -> Unit = { this.makeCall(it) }

    @InjectPresenter
    lateinit var presenter: DetailedContactPresenter

    /**
     * This stays null until initContactsAndAddToLayout runs, so a missing contact extra makes the
     * delete button do nothing.
     */
    var contactId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_contact)
        supportActionBar?.showHomeBtn()

        // If the extra is absent or not a ContactModel, no rows are built and the title is left as
        // it was.
        fetchContactFromIntent()?.let { initContactsAndAddToLayout(it) }
        initDeleteContactListener()
    }

    private fun initDeleteContactListener() {
        llDelete.onClick {
            contactId?.let {
                presenter.doDeleteContact(it)
            }
        }
    }

    /**
     * as? yields null instead of throwing when the extra has another type.
     */
    private fun fetchContactFromIntent() = intent.getSerializableExtra(CONTACT) as? ContactModel

    fun initContactsAndAddToLayout(contactModel: ContactModel) {
        title = contactModel.name
        contactId = contactModel.contactId.toInt()

        // All four rows inflate the same layout and fill the header and number views inside that
        // row through phone_template. They differ only by header string, number field and click
        // handler.
        val yourNumView = inflate(R.layout.item_detailed_contacts_row).apply {
            onClick { yourNumListener(this) }
            findViewById<TextView>(R.id.tvDescriptionHeader).text =
                getString(R.string.details_your_number)
            tvDescription.text = getString(R.string.phone_template, contactModel.numberFrom)
        }

        val localNumView = inflate(R.layout.item_detailed_contacts_row).apply {
            // This row opens the phone dialer, while the subscriber row below starts
            // OutgoingCallActivity with the whole contact.
            onClick { localNumListener(contactModel.numberCallTo) }
            findViewById<TextView>(R.id.tvDescriptionHeader).text =
                getString(R.string.details_local_number)
            tvDescription.text = getString(R.string.phone_template, contactModel.numberCallTo)
        }

        val subscriberNumView = inflate(R.layout.item_detailed_contacts_row).apply {
            onClick { subscriberNumListener(contactModel) }
            findViewById<TextView>(R.id.tvDescriptionHeader).text =
                getString(R.string.details_number_of_subscriber)
            tvDescription.text =
                getString(R.string.phone_template, contactModel.numberOfSubscriber)
        }

        val subscriberShowsView = inflate(R.layout.item_detailed_contacts_row).apply {
            onClick { subscriberShowsNumListener() }
            findViewById<TextView>(R.id.tvDescriptionHeader).text =
                getString(R.string.details_number_show_to_subscriber)
            tvDescription.text =
                getString(R.string.phone_template, contactModel.numberShownToSubscriber)
        }

        val contactsList = mutableListOf(
            yourNumView,
            localNumView,
            subscriberNumView,
            subscriberShowsView
        )
        // Clearing first keeps a repeated call from appending a second set of rows.
        llContactInfoHolder.removeAllViews()
        contactsList.forEach { llContactInfoHolder.addView(it) }
    }

    private fun makeCall(num: String) {
        // Every non-digit is dropped before the + is added, so "(123) 456-78" becomes
        // tel:+12345678. ACTION_DIAL only opens the dialer with the number filled in and places no
        // call itself.
        val uri = Uri.parse("tel:+${num.filter { it.isDigit() }}")
        startActivity(Intent(Intent.ACTION_DIAL, uri))
    }

    private fun makeSipCall(to: ContactModel) {
        OutgoingCallActivity.launch(this, to)
    }

    override fun onRequestError(throwable: Throwable) {
    }

    override fun onContactDeleted() {
        toast(R.string.contact_deleted_success)
        // setResult comes before finish so that the code reaches the fragment that started this
        // screen with REQUEST_CODE.
        setResult(CONTACT_DELETED_CODE)
        finish()
    }

}
