/*
 * Lets the user pick a room to forward a message to. Dagger injects the presenter in onCreate, and
 * Moxy then receives that same instance from providePresenter. Typing in the search box goes to
 * ForwardMessageSearchTextWatcher, which works with the presenter. READ_CONTACTS is checked on
 * every start. The first grant attaches both recycler views, reloads contacts and runs an empty
 * search. Results come back through contactListLoaded and chatsLoaded. Clicking a room hands it to
 * ForwardMessageActivity.onRoomPicked.
 */
package com.melrodor.contacts.forward

import android.Manifest
import android.os.Bundle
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
import javax.inject.Inject

class ForwardMessageFragment : BaseFragment(), PermissionCallback, ForwardView, RoomListListener {


    private val searchEdit by bindView<EditText>(R.id.edtSearchBox)

    override fun layoutRes() = R.layout.fragment_forward_message

    /**
     * hasPermissions records the latest grant or denial. listInited becomes true once initRecycle
     * has run.
     */
    protected var hasPermissions = false
    protected var listInited = false

    @Inject
    @InjectPresenter
    lateinit var presenter: ForwardMessagePresenter

    @ProvidePresenter
    fun providePresenter() = presenter

    private fun inject() {
        Config.instance.getChatComponent().inject(this)
    }

    /**
     * Created on first use. requireActivity throws if the fragment is detached at that moment.
     * This fragment is the click listener.
     */
    protected val phoneContactsAdapter: RoomListAdapter by lazy {
        RoomListAdapter(requireActivity(), this)
    }

    protected val chatsAdapter: RoomListAdapter by lazy {
        RoomListAdapter(requireActivity(), this)
    }

    protected val permissionDelegate: PermissionFragmentDelegate by lazy {
        PermissionFragmentDelegate(this, this@ForwardMessageFragment)
    }


    protected val searchTextWatcher by lazy {
        ForwardMessageSearchTextWatcher(presenter, context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so presenter is already assigned if base creation
        // asks for it through providePresenter. Reading the lateinit earlier would throw.
        inject()
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun afterCreateView() {
        super.afterCreateView()
        searchEdit.addTextChangedListener(searchTextWatcher)

        // Contacts are requested here even before permission is known. initRecycle requests them
        // again after a grant.
        presenter.getContacts(true)
    }


    override fun onStart() {
        super.onStart()
        // Runs on every start, so the grant callback can fire more than once.
        checkPermissions()
    }

    override fun onPermissionGranted(requestId: Int) {
        // This guard attaches adapters and layout managers only once, even when the grant repeats.
        if (!listInited) {
            initRecycle()
        }
        hasPermissions = true
    }

    override fun onPermissionDenied(requestId: Int) {
        hasPermissions = false
        toastLN("Forbidden to fetch contacts =(")
    }

    private fun checkPermissions() {
        permissionDelegate.checkAndRequest(arrayOf(Manifest.permission.READ_CONTACTS))
    }

    private fun initRecycle() {
        // Inside apply, this is the layout manager, which is assigned at the end of the block.
        LinearLayoutManager(activity).apply {
            requireView().findViewById<RecyclerView>(R.id.rvContacts).adapter =
                    phoneContactsAdapter
            requireView().findViewById<RecyclerView>(R.id.rvContacts)
                    .setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rvContacts).layoutManager = this
        }

        presenter.getContacts(true)
        listInited = true

        LinearLayoutManager(activity).apply {
            requireView().findViewById<RecyclerView>(R.id.rvActiveChatList).adapter = chatsAdapter
            requireView().findViewById<RecyclerView>(R.id.rvActiveChatList).layoutManager = this
        }

        // Searches with an empty query once both lists are wired up.
        presenter.search("")
    }


    override fun contactListLoaded(contacts: List<RoomViewItem>) {
        // The contacts adapter is cleared before new items are set. chatsLoaded does not clear.
        phoneContactsAdapter.clear()
        phoneContactsAdapter.setItems(contacts)
    }

    override fun chatsLoaded(chats: List<RoomViewItem>) {
        chatsAdapter.setItems(chats)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // The delegate receives the grant results before the superclass does.
        permissionDelegate.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRoomClick(room: RoomViewItem) {
        // If the host is any other activity, the click is ignored.
        if (activity is ForwardMessageActivity)
            (activity as ForwardMessageActivity).onRoomPicked(room)
    }
}
