/*
 * Shows contacts for picking. Each row displays the name and formatted phone number and hides all
 * action buttons, and a tap on the row is reported to the click listener.
 */
package com.melrodor.contacts

import android.content.Context
import android.view.View
import com.melrodor.utils.UiUtils

class ContactPickAdapter(context: Context, click: LocalContactClick) : ContactsAdapter(context, click) {

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // A null item at this position leaves the holder's previous contents unchanged.
        getItem(position)?.let { local ->
            holder.name.text = local.name
            holder.phone.text = UiUtils.formatPhoneNumber(local.phone, context)
            holder.messageBtn.visibility = View.GONE
            holder.callBtn.visibility = View.GONE
            holder.inviteBtn.visibility = View.GONE
            holder.itemView.setOnClickListener {
                click.onContactClick(local)
            }

        }
    }
}
