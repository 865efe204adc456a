/*
 * Abstract base screen that shows a RecyclerView list under a search box, both taken from the
 * shared searchable layout. Subclasses supply the hint text and an adapter, and typed text is
 * debounced and passed to that adapter's filter. Both setup methods call requireView, so they only
 * work once the view exists.
 */
package chapters.base

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.base.BaseFragment
import com.zaldavio.kutility.ext.TextChangesEvent
import com.zaldavio.kutility.ext.onTextChanges
import com.app.voipscan.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import ui.adapters.BaseSearchableAdapter

abstract class SearchableFragment : BaseFragment() {

    /**
     * The filter and the list use the same adapter, so filtering acts on this list.
     */
    fun setupRecycler(){
        val rvList = requireView().findViewById<RecyclerView>(R.id.rvSearchableList)
        rvList.adapter = itemsAdapter
        rvList.layoutManager = obtainLayoutManager()
    }

    /**
     * Override to change the arrangement; the default is a vertical linear list.
     */
    protected open fun obtainLayoutManager() : RecyclerView.LayoutManager = LinearLayoutManager(activity)

    override fun afterCreateView() {
        super.afterCreateView()
        val edtSearch = requireView().findViewById<AppCompatEditText>(R.id.edtSearchBox)
        edtSearch.hint = searchHint
    }

    fun setupEdtChanges(){
        val edtSearch = requireView().findViewById<AppCompatEditText>(R.id.edtSearchBox)
        // Waits for a 200 ms pause in typing, so four quick keystrokes cause one filter pass, not
        // four.
        edtSearch.onTextChanges()
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            // on a stream error, fall back to an empty query
            .onErrorResumeNext(Flowable.just(TextChangesEvent("",0,0,0)))
            .subscribe({
                itemsAdapter.filter.filter(it.text)
            }, {
                it.printStackTrace()
            })
    }

    abstract val searchHint : String

    /**
     * Read on every setup call and text change, so it should return the same instance each time.
     */
    abstract val itemsAdapter : BaseSearchableAdapter<*>

    override fun layoutRes(): Int = R.layout.fragment_searchable
}
