package ui.adapter_models_holders

import android.view.View
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.app.voipscan.R

/**
 * Model for an empty cell that uses the call button layout with the button hidden
 */
class EmptyNumModel : EpoxyModelWithHolder<EmptyHolder>() {
    /**
     * Same one-third width as the key cells, so the placeholder lines up in the grid.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount / 3
    }

    override fun getDefaultLayout(): Int {
        return R.layout.item_call_button
    }

    override fun createNewHolder(): EmptyHolder {
        return EmptyHolder()
    }

    /**
     * No click handler is set; the hidden button only fills a slot.
     */
    override fun bind(holder: EmptyHolder?) {
        holder?.btnCall?.apply {
            this.visibility = View.INVISIBLE // Invisible keeps the button's space in the grid
        }
    }
}
