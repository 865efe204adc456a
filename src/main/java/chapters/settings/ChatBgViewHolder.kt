/*
 * Binds one background option to a grid cell. It shows the option's drawable, mirrors isChecked on
 * the checkbox, and forwards taps on the whole cell to the listener when one is set.
 */
package chapters.settings

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.zaldavio.kutility.base.BaseViewHolder
import com.facebook.R

class ChatBgViewHolder(itemView: View) : BaseViewHolder<ChatBgItemView, ChatBgListener>(itemView) {

    override fun bind() = with(itemView) {
        findViewById<ImageView>(R.id.image).setImageDrawable(resources.getDrawable(model.bgRes))
        findViewById<CheckBox>(com.app.voipscan.R.id.is_checked).isChecked = model.isChecked
        setOnClickListener {
            callbacks?.onBgTap(model)
        }
    }
}
