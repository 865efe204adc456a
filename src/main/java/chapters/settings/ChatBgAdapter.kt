/*
 * A grid adapter for background options that tracks the checked item through each model's
 * isChecked flag.
 */
package chapters.settings

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.app.voipscan.R

class ChatBgAdapter(
        context: Context,
        listener: ChatBgListener
) : BaseAdapter<ChatBgItemView, ChatBgListener, ChatBgViewHolder>(context, listener) {

    override fun getItemLayout(): Int = R.layout.item_chat_bg_image

    override fun createViewHolder(view: View): ChatBgViewHolder = ChatBgViewHolder(view)

    fun pickBg(model: ChatBgItemView) {
        // This uses data-class equality on bgRes and isChecked, so with distinct drawables only
        // the tapped item stays checked.
        data.forEach {
            it.isChecked = it == model
        }
        notifyDataSetChanged()
    }

    fun getChecked(): ChatBgItemView? {
        return data.firstOrNull { it.isChecked }
    }

    fun checkByRes(res: Int) {
        // Nothing changes if no item uses res.
        data.firstOrNull { it.bgRes == res }?.apply {
            isChecked = true
        }
    }
}
