/*
 * Binds CallHistoryModel items to item_recent_call rows through CallHistoryViewHolder, passing the
 * listener callbacks to each holder, and can remove a single entry by its call id.
 */
package chapters.history

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.app.voipscan.R

class CallHistoryAdapter(context: Context, listener: CallHistoryItemListener) :
    BaseAdapter<CallHistoryModel, CallHistoryItemListener, CallHistoryViewHolder>(context, listener) {

    override fun createViewHolder(view: View): CallHistoryViewHolder {
        return CallHistoryViewHolder(view, callbacks)
    }

    fun removeItemByCallId(callId: Int) {
        // Removes only the first match; if no item has that id, nothing changes and no
        // notification is sent.
        val index = data.indexOfFirst { it.id == callId }
        if (index != -1) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemLayout(): Int = R.layout.item_recent_call
}
