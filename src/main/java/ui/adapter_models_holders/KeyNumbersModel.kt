/*
 * Epoxy model for a plain dial key taking a third of the grid's spans; bind shows number and
 * passes it to clickListener on each tap.
 */
package ui.adapter_models_holders

import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zaldavio.kutility.ext.onClick
import com.app.voipscan.R

class KeyNumbersModel(val number: String, val incall: Boolean = false) : EpoxyModelWithHolder<KeyNumberHolder>() {
    var clickListener:((num: String) -> Unit)? = null

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount / 3
    }

    override fun getDefaultLayout(): Int {
        // When incall is true the white layout is used; both layouts need tvButton, or the label
        // stays null and bind sets nothing.
        return if(incall)
            R.layout.item_num_keys_button_white
        else
            R.layout.item_num_keys_button
    }

    override fun createNewHolder(): KeyNumberHolder {
        return KeyNumberHolder()
    }


    override fun bind(holder: KeyNumberHolder?) {

        holder?.let {
            it.tvText?.let {
                it.text = number
                it.onClick { clickListener?.invoke(number) }
            }
        }
    }

}
