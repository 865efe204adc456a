/*
 * Epoxy model for a dial key with a second symbol: bind fills both labels and sends number to
 * clickListener on a tap and specSymbol on a long press, from both the container and the number
 * label.
 */
package ui.adapter_models_holders

import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zaldavio.kutility.ext.onClick
import com.app.voipscan.R

class KeyNumWithSpecValueModel(val number: String, val specSymbol:String) : EpoxyModelWithHolder<KeyNumWithSpecSymbHolder>() {
    /**
     * One listener gets both values, so a caller tells a tap from a long press only by the string
     * it receives.
     */
    var clickListener:((num: String) -> Unit)? = null

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount / 3
    }

    override fun getDefaultLayout(): Int {
        return R.layout.item_num_key_with_spec_val
    }

    override fun createNewHolder(): KeyNumWithSpecSymbHolder {
        return KeyNumWithSpecSymbHolder()
    }



    override fun bind(holder: KeyNumWithSpecSymbHolder?) {
        holder?.container?.let {
            it.onClick { clickListener?.invoke(number) }
        }


        holder?.container?.let {
            // Returning true consumes the long press, so the tap handler does not also send
            // number.
            it.setOnLongClickListener {
                clickListener?.invoke(specSymbol)
                true
            }
        }


        holder?.let {
            it.tvText?.let {
                it.text = number
                // Taps on the label also send the number, and long presses specSymbol, like those
                // on the container.
                it.onClick { clickListener?.invoke(number) }
                it.setOnLongClickListener {
                    clickListener?.invoke(specSymbol)
                    true
                }
            }
        }

        holder?.let {
            it.tvSpecSymb?.let {
                it.text = specSymbol
            }
        }


    }

}
