/*
 * Shared base for screens that list contacts. A Dagger-injected ContactListPresenter is also
 * registered with Moxy, and it loads contacts into a lazily built adapter. On every start the
 * fragment checks its permissions. The first grant sets up the RecyclerView and triggers the
 * initial load; later grants only update hasPermissions. A two-sided filter button and a search
 * box both drive the presenter, and subclasses can hide the filter or override the empty click
 * handlers.
 */
package com.melrodor.contacts

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.permission.PermissionCallback
import com.zaldavio.kutility.permission.PermissionFragmentDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.melrodor.base.Config
import com.melrodor.chat.R
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.views.CheckButton
import javax.inject.Inject

abstract class BaseContactsFragment :
    BaseFragment(),
    PermissionCallback,
    ContactListView,
    LocalContactClick {

    /**
     * Filled by inject() in onCreate. Moxy then receives this same instance through
     * providePresenter.
     */
    @InjectPresenter
    @Inject
    lateinit var contactsPresenter: ContactListPresenter

    private val recycleView: RecyclerView by bindView(R.id.rvSearchableList)
    private val filter: CheckButton by bindView(R.id.contacts_filter_layout)
    private val searchEdit: EditText by bindView(R.id.edtSearchBox)

    protected var hasPermissions: Boolean = false
    protected var listInited: Boolean = false

    override fun layoutRes(): Int = R.layout.fragment_contact_list

    /**
     * Created on first use, which must come after the fragment is attached, because
     * requireActivity() throws otherwise.
     */
    protected val phoneContactsAdapter: ContactsListAdapter by lazy {
        ContactsListAdapter(requireActivity(), this)
    }

    protected val permissionDelegate: PermissionFragmentDelegate by lazy {
        PermissionFragmentDelegate(this, this)
    }

    /**
     * Reads contactsPresenter when first touched, so it must not be accessed before inject() has
     * run.
     */
    protected val searchTextWatcher: ContactsSearchTextWatcher by lazy {
        ContactsSearchTextWatcher(contactsPresenter, context)
    }

    @ProvidePresenter
    fun providePresenter(): ContactListPresenter = contactsPresenter

    private fun inject() {
        Config.getInstance().chatComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so contactsPresenter is already set if anything in the base
        // creation reaches providePresenter.
        inject()
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun afterCreateView() {
        super.afterCreateView()
        initFilter()
        searchEdit.addTextChangedListener(searchTextWatcher)
    }

    private fun initFilter() {
        filter.setListener(object : CheckButton.CheckButtonClickListener {
            override fun onLeftClick() {
                // The watcher is detached while the box is cleared, so clearing does not fire a
                // search. Then the list is reloaded with this side's flag: true for left.
                searchEdit.removeTextChangedListener(searchTextWatcher)
                searchEdit.text.clear()
                searchEdit.addTextChangedListener(searchTextWatcher)
                contactsPresenter.getContacts(true)
            }

            override fun onRightClick() {
                searchEdit.removeTextChangedListener(searchTextWatcher)
                searchEdit.text.clear()
                searchEdit.addTextChangedListener(searchTextWatcher)
                // Same as the left side, but loads with false.
                contactsPresenter.getContacts(false)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a permission granted later in settings is picked up on return.
        checkPermissions()
    }


    override fun onPermissionGranted(requestId: Int) {
        // The listInited guard keeps repeated grants from reattaching the adapter and reloading
        // the list. For example, a second onStart with both permissions granted only sets
        // hasPermissions.
        if (!listInited) initRecycle()
        hasPermissions = true
    }

    private fun initRecycle() {
        val manager = LinearLayoutManager(activity)
        recycleView.adapter = phoneContactsAdapter
        recycleView.setHasFixedSize(true)
        recycleView.layoutManager = manager
        // The first load always uses the true flag, the same one the left filter side passes.
        contactsPresenter.getContacts(true)
        listInited = true
    }

    override fun onPermissionDenied(requestId: Int) {
        hasPermissions = false
        toastLN("Forbidden to fetch contacts =(")
    }

    private fun checkPermissions() {
        // Both permissions are requested in one call.
        permissionDelegate.checkAndRequest(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA
        )
    }

    override fun contactListLoaded(contacts: List<LocalContactDbo>) {
        // Clearing before setItems replaces the list rather than appending to it.
        phoneContactsAdapter.clear()
        phoneContactsAdapter.setItems(contacts)
    }

    override fun contactListUpdated(contact: LocalContactDbo) {
        phoneContactsAdapter.addItem(contact)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards the result to the delegate, which owns the request and reports through this
        // fragment's PermissionCallback methods.
        permissionDelegate.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun setOnlyMelrodorView() {
        // Selects the left option, then hides the filter so the choice stays fixed.
        filter.clickLeft()
        filter.visibility = View.GONE
    }

    fun setOnlyInviteView() {
        filter.clickRight()
        filter.visibility = View.GONE
    }

    /**
     * The click handlers are empty by default; subclasses such as the chat picker override the
     * ones they need.
     */
    override fun onCallClick(contact: LocalContactDbo) {
    }

    override fun onContactClick(contact: LocalContactDbo) {
    }

    override fun onShareClick(contact: LocalContactDbo) {
    }

    override fun onVideoCallClick(contact: LocalContactDbo) {
    }

    override fun onMessageClick(contact: LocalContactDbo) {
    }
}
