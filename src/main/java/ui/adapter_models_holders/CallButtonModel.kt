/*
 * Epoxy model for the call button cell: it inflates item_call_button, makes its holder, and on
 * bind sends taps to clickListener.
 */
package ui.adapter_models_holders

import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zaldavio.kutility.ext.onClick
import com.app.voipscan.R

class CallButtonModel : EpoxyModelWithHolder<CallButtonHolder>() {
    var clickListener:(() -> Unit)? = null

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
            // Integer third of the spans, so 12 gives 4 and 3 gives 1.
            return totalSpanCount / 3
    }

    override fun getDefaultLayout(): Int {
        return R.layout.item_call_button
    }

    override fun createNewHolder(): CallButtonHolder {
        return CallButtonHolder()
    }

    override fun bind(holder: CallButtonHolder?) {
        holder?.btnCall?.let {
            // The listener is read at tap time, so setting it after bind still works.
            it.onClick { this.clickListener?.invoke() }
        }
    }
}
