/*
 * Keeps an in-memory list of local contacts for a RecyclerView and inflates one contact row per
 * item, exposing the row's views through a holder. Subclasses decide how each row is bound and use
 * the shared click listener for the row's actions. Callers fill the list with setItems or addItem,
 * and getItem gives subclasses the contact at the position being bound.
 */
package com.melrodor.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldavio.kutility.ext.bindView
import com.melrodor.chat.R
import com.melrodor.db.contacts.LocalContactDbo

abstract class ContactsAdapter(val context: Context, val click: LocalContactClick) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {

    private var data : MutableList<LocalContactDbo> = ArrayList()

    /**
     * Appends to the current items rather than replacing them, so two calls without clear in
     * between show both lists, and then redraws every row.
     */
    fun setItems(items: List<LocalContactDbo>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
    }

    fun addItem(item: LocalContactDbo) {
        data.add(item)
        // The new item is always at the last index: when the list grows from 3 to 4 items, index 3
        // is reported.
        notifyItemInserted(data.size - 1)
    }

    protected fun getItem(position: Int): LocalContactDbo? = data[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // Passing false lets RecyclerView attach the row itself while the parent's layout params
        // still apply.
        val v = LayoutInflater.from(context).inflate(R.layout.item_phone_contacts, parent, false)
        return ContactViewHolder(v)
    }

    override fun getItemCount() = data.size

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView by bindView(R.id.name_text)
        val phone: TextView by bindView(R.id.phone_text)
        val messageBtn: View by bindView(R.id.contacts_button_message_view)
        val callBtn: View by bindView(R.id.contacts_button_call_view)
        val inviteBtn: View by bindView(R.id.contacts_button_invite_view)
        val videoBtn: View by bindView(R.id.contacts_button_video_view)
        val avatar: ImageView by bindView(R.id.contact_avatar)
    }
}
