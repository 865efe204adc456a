/*
 * Shows one local contact as a name heading and a list of its phone numbers, and tapping a number
 * starts OutgoingCallActivity for it. The contact arrives as a serialized LocalContactDbo extra,
 * which launch puts into the intent. Every later read takes it back from that same extra. The
 * AddContactPresenter is injected by the generated binder, and its success callback hides progress
 * and shows a confirmation dialog.
 */
package chapters.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chapters.calls.OutgoingCallActivity
import chapters.home.mvp.presenter.AddContactPresenter
import chapters.home.mvp.view.AddContactView
import com.zaldavio.kutility.ext.bindView
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.utils.showSimpleDialog
import instruments.extensions.showHomeBtn
import models.ContactModel
import ui.BaseVSActivity
import ui.adapters.LocalNumbersAdapter

class LocalContactDetailActivity : BaseVSActivity(), AddContactView {

    companion object {

        val CONTACT = "CONTACT_OF+USER"

        @JvmStatic
        fun launch(context: Context, contact: LocalContactDbo) {
            val intent = Intent(context, LocalContactDetailActivity::class.java)
            // The contact travels as a Serializable extra, and fetchDataFromIntent casts it back
            // under the same CONTACT key.
            intent.putExtra(CONTACT, contact)
            context.startActivity(intent)
        }

    }

    @InjectPresenter
    lateinit var addContactPresenter: AddContactPresenter

    private val contactName: TextView by bindView(R.id.tvContactName)
    private val rvPhones: RecyclerView by bindView(R.id.rvPhones)

    override fun onRequestError(throwable: Throwable) {
    }

    override fun onContactSuccessfullyAdded(contact: ContactModel) {
        hideProgress()
        val title = getString(R.string.dialog_contact_add_title)
        val message = getString(R.string.dialog_contact_add_success_text)
        showSimpleDialog(title, message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_local_contact)
        supportActionBar?.showHomeBtn()
        title = getString(R.string.local_contact_title)

        contactName.text = fetchDataFromIntent().name

        setupRecycler()
    }

    private fun setupRecycler() {
        rvPhones.layoutManager = LinearLayoutManager(this)

        val numbersList = arrayListOf<String>()
        // The list always holds exactly one entry, the contact's single phone value.
        numbersList.add(fetchDataFromIntent().phone)
        rvPhones.adapter = LocalNumbersAdapter(
                phones = numbersList,
                callListener = { OutgoingCallActivity.launch(context = this, phone = it) })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        // The action-bar Up button, enabled by showHomeBtn in onCreate, just closes this screen,
        // and other items go to the superclass.
        android.R.id.home -> {
            finish()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    private fun fetchDataFromIntent(): LocalContactDbo {
        // The cast throws if the activity was started without a LocalContactDbo under CONTACT, so
        // open it through launch.
        return intent.getSerializableExtra(CONTACT) as LocalContactDbo
    }

}
