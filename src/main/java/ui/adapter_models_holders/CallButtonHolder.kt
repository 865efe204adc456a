/*
 * Epoxy holder that finds the call button image in the item view; btnCall stays null until
 * bindView runs.
 */
package ui.adapter_models_holders

import android.view.View
import android.widget.ImageView
import com.airbnb.epoxy.EpoxyHolder
import com.app.voipscan.R

class CallButtonHolder : EpoxyHolder() {
    var btnCall: ImageView? = null
    override fun bindView(itemView: View?) {
        btnCall = itemView?.findViewById(R.id.btnCall)
    }
}
