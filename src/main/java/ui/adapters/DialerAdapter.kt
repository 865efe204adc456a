/*
 * Keypad adapter that inflates item_dialer_button for each row and wraps it in a KeyViewHolder
 * given the base adapter's callbacks.
 */
package ui.adapters

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.app.voipscan.R

class DialerAdapter(context: Context, listener: KeyClickListener) : BaseAdapter<Key, KeyClickListener, KeyViewHolder>(context, listener) {

    override fun getItemLayout(): Int {
        return R.layout.item_dialer_button
    }

    override fun createViewHolder(view: View): KeyViewHolder {
        return KeyViewHolder(view, callbacks)
    }
}
