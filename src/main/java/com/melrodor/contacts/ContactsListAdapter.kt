/*
 * Binds each contact row in one of two modes. In picker mode all action buttons are hidden and
 * only a tap on the whole row is reported. Otherwise the message, call and invite buttons are
 * shown or hidden by whether the contact has a client id, and each button reports its own click.
 * An avatar appears only for contacts with a client id and is loaded through Glide.
 */
package com.melrodor.contacts

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.melrodor.chat.R
import com.melrodor.utils.UiUtils

class ContactsListAdapter(context: Context, click: LocalContactClick) : ContactsAdapter(context, click) {
    private var isPicker: Boolean = false

    /**
     * Rows that are already bound keep their old mode until they are bound again.
     */
    fun contactPicker(isPicking: Boolean) { this.isPicker = isPicking }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.name.text = item.name
        holder.phone.text = UiUtils.formatPhoneNumber(item.phone, context)
        if (isPicker) {
            holder.messageBtn.visibility = View.GONE
            holder.callBtn.visibility = View.GONE
            holder.videoBtn.visibility = View.GONE
            holder.inviteBtn.visibility = View.GONE
            holder.itemView.setOnClickListener {
                click.onContactClick(item)
            }
        } else {
            // A non-null client id gets the message and call buttons, and a null one gets only the
            // invite button. INVISIBLE keeps each hidden button's space in the layout.
            holder.messageBtn.visibility =  if(item.clientId == null) View.INVISIBLE else View.VISIBLE
            holder.callBtn.visibility = if(item.clientId == null) View.INVISIBLE else View.VISIBLE
            holder.videoBtn.visibility = if(item.clientId == null) View.INVISIBLE else View.VISIBLE
            holder.inviteBtn.visibility = if(item.clientId != null) View.INVISIBLE else View.VISIBLE
            holder.callBtn.setOnClickListener {
                click.onCallClick(item)
            }
            holder.messageBtn.setOnClickListener {
                click.onMessageClick(item)
            }
            holder.inviteBtn.setOnClickListener {
                click.onShareClick(item)
            }
            holder.itemView.setOnClickListener {
                click.onContactClick(item)
            }
            holder.videoBtn.setOnClickListener {
                click.onVideoCallClick(item)
            }
            holder.videoBtn.visibility = View.GONE
        }
        if (item.clientId == null) {
            holder.avatar.visibility = View.GONE
        }
        else {
            holder.avatar.visibility = View.VISIBLE
            // The tag records which URL this ImageView last loaded, so a recycled row with the
            // same avatar skips a new Glide request. Clearing the tag with the placeholder makes
            // the next real URL load again.
            if (item.avatar.isNullOrEmpty()) {
                holder.avatar.setImageResource(R.drawable.ic_person)
                holder.avatar.setTag(R.id.tag_avatar_url, null)
            }
            else if (holder.avatar.getTag(R.id.tag_avatar_url) != item.avatar) {
                Glide.with(context)
                    .load(item.avatar)
                    .into(holder.avatar)
                holder.avatar.setTag(R.id.tag_avatar_url, item.avatar)
            }
        }
    }
}
