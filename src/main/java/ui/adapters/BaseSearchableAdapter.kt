/*
 * Base adapter that shows a searchable list and filters it in place. The constructor's dataSet is
 * copied into itemList, which drives the item count, and updateDataList replaces that list
 * wholesale. Filtering always tests the original dataSet against each model's search predicate and
 * publishes the matches as the new itemList. Subclasses supply holders that extend
 * AbstractViewHolder, since binding casts to that type.
 */
package ui.adapters

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.melrodor.utils.SearchableModel

abstract class BaseSearchableAdapter<S: SearchableModel>(protected val dataSet: List<S>, protected val listener: (S) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {

    var itemList = dataSet.toMutableList()

    override fun getItemCount(): Int = itemList.size

    fun updateDataList(newList: List<S>) {
        itemList.clear()
        itemList.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AbstractViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = getViewHolder(parent)

    abstract fun getViewHolder(parent: ViewGroup): AbstractViewHolder

    override fun getFilter(): Filter = object : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val list = dataSet.filter {
                it.getSearchPredicate(constraint)
            }

            return FilterResults().apply {
                values = list
                count = list.size
            }
        }

        override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
            // A null result, or one that is not a mutable list, leaves an empty list.
            itemList = filterResults?.values as? MutableList<S> ?: mutableListOf()
            notifyDataSetChanged()
        }
    }
}
