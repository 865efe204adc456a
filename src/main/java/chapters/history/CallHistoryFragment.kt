/*
 * Shows the call history as a list and passes user actions to CallHistoryPresenter, which answers
 * through the CallHistoryView callbacks that update the adapter. onCreate injects dependencies,
 * onStart reloads the list, and onResume clears the missed-call flag and asks HomeActivity to
 * recheck missed calls. A row tap opens the call's details and a row's delete button hides that
 * one call. The menu's delete action asks for confirmation before hiding all calls.
 */
package chapters.history

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chapters.home.activity.HomeActivity
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.bindView
import com.app.voipscan.R
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import instruments.MelroDorApplication
import javax.inject.Inject

class CallHistoryFragment : BaseFragment(), CallHistoryView, CallHistoryItemListener {

    companion object {
        @JvmStatic
        fun newInstance() = CallHistoryFragment().apply { arguments = Bundle() }
    }

    @InjectPresenter
    @Inject
    lateinit var presenter: CallHistoryPresenter

    private val callRv: RecyclerView by bindView(R.id.recyclerView)

    /**
     * Lazy so that requireContext() is only called once the fragment is attached.
     */
    private val adapter: CallHistoryAdapter by lazy {CallHistoryAdapter(requireContext(), this)}

    /**
     * Errors from every presenter request are ignored, so a failed load or delete leaves the list
     * as it was.
     */
    override fun onRequestError(throwable: Throwable) {}

    override fun layoutRes(): Int = R.layout.fragment_recent_calls

    override fun onCallDeleted(callId: Int) {
        adapter.removeItemByCallId(callId)
    }

    override fun onCallsDeleted() {
        adapter.clear()
    }

    override fun onDeleteClick(item: CallHistoryModel) {
        presenter.deleteCall(item.id)
    }

    override fun onItemClick(item: CallHistoryModel) {
        CallDetailsActivity.launch(requireActivity(), item)
    }

    override fun onCallHistoryLoaded(calls: List<CallHistoryModel>) {
        adapter.setItems(calls)
    }

    @ProvidePresenter
    fun providePresenter(): CallHistoryPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, where Moxy reads presenter through providePresenter;
        // without it the lateinit property is still unset.
        inject()
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    private fun inject() {
        MelroDorApplication.applicationComponent.inject(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.clearMissedCalls()
        (activity as HomeActivity).checkMissedCalls()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_delete, menu)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen fetches the list again.
        presenter.loadCalls()
    }

    override fun afterCreateView() {
        callRv.layoutManager = LinearLayoutManager(context)
        callRv.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_delete -> {
                deleteAllCalls()
                true
            }
            else -> super.onOptionsItemSelected(item)
    }

    private fun deleteAllCalls() {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.action_title_confirmation))
            .setMessage(getString(R.string.alert_call_history_clear))
            .setPositiveButton(R.string.action_ok) { _, _ -> presenter.deleteAll() }
            .setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
