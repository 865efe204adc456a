/*
 * Lists phone numbers, each shown formatted in a simple search row, and calls callListener with
 * the raw number when a row is tapped.
 */
package ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.ext.onClick
import com.app.voipscan.R
import com.melrodor.utils.UiUtils
import com.melrodor.utils.inflate

class LocalNumbersAdapter<S : String>(val phones: List<S>, val callListener: (S) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = phones.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AbstractViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            PhonesHolder<S>(parent.context.inflate(R.layout.item_search_simple))

    inner class PhonesHolder<S>(val view: View) : AbstractViewHolder(view) {

        val tvText: TextView by bindView(R.id.tvText)

        override fun bind(position: Int?) {
            // The item comes from the holder's adapterPosition in the outer phones list, not from
            // the position argument.
            val item = phones[adapterPosition]

            tvText.text = UiUtils.formatPhoneNumber(item, tvText.context)

            // The click handler is reset on each bind, so it captures the number currently shown.
            rootView.onClick {
                callListener(item)
            }
        }
    }
}
