/*
 * Finds the call button image so a model can hide it; btnCall stays null if the ID is missing.
 */
package ui.adapter_models_holders

import android.view.View
import android.widget.ImageView
import com.airbnb.epoxy.EpoxyHolder
import com.app.voipscan.R

class EmptyHolder : EpoxyHolder() {
    var btnCall: ImageView? = null
    override fun bindView(itemView: View?) {
        btnCall = itemView?.findViewById(R.id.btnCall)
    }
}
