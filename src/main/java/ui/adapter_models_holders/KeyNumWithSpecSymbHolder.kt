/*
 * Epoxy holder caching the number label, the extra symbol label and the top container that takes
 * taps; each stays null until bindView runs or if its ID is missing.
 */
package ui.adapter_models_holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.app.voipscan.R

class KeyNumWithSpecSymbHolder : EpoxyHolder() {
    var tvText: TextView? = null
    var tvSpecSymb: TextView? = null
    var container: ViewGroup? = null
    override fun bindView(itemView: View?) {
        tvText = itemView?.findViewById(R.id.tvButton)
        tvSpecSymb = itemView?.findViewById(R.id.tvSpecSymbol)
        container = itemView?.findViewById(R.id.llTopContainer)
    }
}
