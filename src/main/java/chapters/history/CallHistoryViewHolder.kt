/*
 * Fills one row of the call history list from a CallHistoryModel. bind sets the logo, the name,
 * the time, the duration, the cost and the direction icon, and wires the clicks to callbacks. A
 * long press builds a popup menu, keeps it in the menu field and shows it. MenuListener reads that
 * field to close the popup after passing the row's model to onDeleteClick.
 */
package chapters.history

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import chapters.tariff.getCurrentTariff

import com.zaldavio.kutility.base.BaseViewHolder
import com.zaldavio.kutility.ext.bindView
import com.app.voipscan.R
import com.skydoves.powermenu.MenuAnimation
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import com.melrodor.image.GlideApp
import com.melrodor.utils.TimeUtils
import com.melrodor.utils.getDrawableFromVector

class CallHistoryViewHolder(itemView: View,
                            val listener: CallHistoryItemListener?)
    : BaseViewHolder<CallHistoryModel, CallHistoryItemListener>(itemView) {

    private val logo by bindView<ImageView>(R.id.call_logo)
    private val name by bindView<TextView>(R.id.tvContactName)
    private val date by bindView<TextView>(R.id.tvCallTime)
    private val duration by bindView<TextView>(R.id.callDuration)
    private val cost by bindView<TextView>(R.id.tvCallCost)
    private val direction by bindView<ImageView>(R.id.imgRecentCallIcon)
    private var menu: PowerMenu? = null

    override fun bind() {
        val model = model

        // The check is true when recipient is null or its logoPath is null or empty, so the else
        // branch only runs with a non-null recipient.
        if (model.recipient?.logoPath.isNullOrEmpty()) {
            logo.setImageResource(R.drawable.ic_person)
        } else {
            GlideApp
                    .with(itemView)
                    .load(model.recipient!!.logoPath)
                    .into(logo)
        }

        // The contact name is used when present; a missing contact or a null name falls back to
        // the raw phone number.
        val numberName = model.contact?.name ?: model.phone

        this.name.text = numberName
        this.date.text = TimeUtils.formatLastMessageTime(itemView.context, model.date)
        this.duration.text = TimeUtils.toMinutesSeconds(model.duration)
        // The cost and the current tariff are joined with one space; a cost of 2.5 and a tariff
        // string T give "2.5 T".
        this.cost.text = model.cost.toString() + " " + getCurrentTariff()
        // A direction of 0 sets no icon, so the ImageView keeps whatever drawable it already had.
        if(model.direction != 0) {
            direction.setImageDrawable(itemView.context.getDrawableFromVector(model.direction().icon))
        }
        this.itemView.setOnClickListener { callbacks?.onItemClick(model) }
        // A fresh menu is built on every long press and stored in the field so that MenuListener
        // can dismiss it; returning true consumes the press, so the plain click handler does not
        // also fire.
        this.itemView.setOnLongClickListener { view ->
            menu = buildItemMenu()
            menu?.showAsAnchorRightTop(view)

            return@setOnLongClickListener true
        }
    }

    /**
     * Adds exactly one item, Delete, which therefore sits at position 0 in MenuListener.
     */
    protected fun buildItemMenu(): PowerMenu {
        val resources = itemView.context.resources

        return PowerMenu
                .Builder(itemView.context)
                .addItem(PowerMenuItem(
                        resources.getString(R.string.action_delete),
                        false) )
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextColor(resources.getColor(R.color.colorPrimary))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(resources.getColor(R.color.white))
                .setSelectedMenuColor(resources.getColor(R.color.colorPrimary))
                .setOnMenuItemClickListener(MenuListener())
                .build()
    }

    private inner class MenuListener : OnMenuItemClickListener<PowerMenuItem> {

        /**
         * Only position 0 can occur because buildItemMenu adds a single item; any other position
         * throws NotImplementedError.
         */
        override fun onItemClick(position: Int, item: PowerMenuItem) {
            // Reads the holder's current model at click time, so the delete goes to the row as it
            // is bound when the item is chosen.
            val listingItem = model

            when(position) {
                0 -> {
                    callbacks?.onDeleteClick(listingItem)
                    menu?.dismiss()
                }
                else -> throw NotImplementedError()
            }
        }
    }
}
