/*
 * Lets the user choose several contacts. It asks for READ_CONTACTS, loads contacts through
 * ContactListPresenter, shows them in MultipleContactsAdapter, and passes the switched-on ones to
 * the host when the next button is pressed. Dagger injects the presenter in onCreate, Moxy reads
 * it back through providePresenter, and the presenter answers through ContactListView callbacks
 * such as contactListLoaded. The list is wired to the RecyclerView only after the permission is
 * granted, while typing in the search box reaches the presenter through ContactsSearchTextWatcher.
 */
package com.melrodor.contacts

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.base.HasTitle
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionFragmentDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.db.contacts.LocalContactDbo

import javax.inject.Inject

class MultipleContactsListFragment : BaseFragment(), PermissionCallback,
        MultipleContactsAdapterListener, ContactListView, HasTitle {

    /**
     * Holds the host only when it implements ContactsPickerListener; otherwise it stays null and
     * pressing next does nothing.
     */
    private var callback: ContactsPickerListener? = null

    override fun contactListUpdated(contact: LocalContactDbo) {
    }

    private val phoneContactsAdapter by lazy {
        MultipleContactsAdapter(
                this.requireContext(), this
        )
    }
    private val permissionDelegate by lazy {
        PermissionFragmentDelegate(this, this)
    }
    val nextBtn: View by bindView(R.id.contacts_multiple_next_btn)

    override val title: Int? get() = R.string.activity_title_chose_contact

    override fun layoutRes(): Int =
            R.layout.fragment_melrodor_contact_list

    private val recycleView: RecyclerView by bindView(R.id.rvSearchableList)
    private val searchEdit: EditText by bindView(R.id.edtSearchBox)

    /**
     * Built on first use, which happens in afterCreateView, after the presenter has been injected.
     */
    private val searchTextWatcher: ContactsSearchTextWatcher by lazy { ContactsSearchTextWatcher(contactsPresenter, context) }

    @Inject
    @InjectPresenter
    lateinit var contactsPresenter: ContactListPresenter

    @ProvidePresenter
    fun providePresenter(): ContactListPresenter {
        return contactsPresenter
    }

    private fun inject() {
        Config.getInstance().chatComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the lateinit contactsPresenter is set before
        // the base class's creation runs; reading it earlier would throw.
        inject()
        super.onCreate(savedInstanceState)
    }

    override fun afterCreateView() {
        super.afterCreateView()
        checkPermissions()
        // The watcher is detached while the box is cleared, so the clearing does not reach the
        // presenter as a search, and then it is attached again.
        searchEdit.removeTextChangedListener(searchTextWatcher)
        searchEdit.text.clear()
        contactsPresenter.getContacts(true)
        searchEdit.addTextChangedListener(searchTextWatcher)
        nextBtn.setOnClickListener { setContacts() }
        searchTextWatcher.isVoip = true

    }

    private fun initRecycle() {
        val manager = LinearLayoutManager(activity)
        recycleView.adapter = phoneContactsAdapter
        recycleView.setHasFixedSize(true)
        recycleView.layoutManager = manager
        contactsPresenter.getContacts(true)
        listInited = true
    }

    private var listInited: Boolean = false
    private var hasPermissions: Boolean = false

    override fun onPermissionGranted(requestId: Int) {
        // listInited keeps a second grant from setting the adapter and layout manager again.
        if (!listInited) initRecycle()
        hasPermissions = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContactsPickerListener) {
            callback = context
        }
    }
    override fun onPermissionDenied(requestId: Int) {
        hasPermissions = false
        toastLN("Forbidden to fetch contacts =(") }

    private fun checkPermissions() {
        permissionDelegate.checkAndRequest(Manifest.permission.READ_CONTACTS)
    }

    override fun contactListLoaded(contacts: List<LocalContactDbo>) {
        phoneContactsAdapter.setItems(contacts)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Hands the grant results to the delegate, which was built with this fragment as its
        // PermissionCallback.
        permissionDelegate.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setContacts() {
        callback?.onContactsChecked(phoneContactsAdapter.checkedContacts)
    }

    interface ContactsPickerListener {
        fun onContactsChecked(contacts: List<LocalContactDbo>?)
    }
}
