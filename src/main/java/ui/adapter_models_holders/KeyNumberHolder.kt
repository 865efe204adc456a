/*
 * Epoxy holder that finds the key's label TextView in the item view; tvText stays null until
 * bindView runs.
 */
package ui.adapter_models_holders

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.app.voipscan.R

class KeyNumberHolder : EpoxyHolder() {
    var tvText: TextView? = null
    override fun bindView(itemView: View?) {
        tvText = itemView?.findViewById(R.id.tvButton)
    }
}
