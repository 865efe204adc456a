/*
 * Shows contacts as rows with a switch each and tracks which ones the user has switched on.
 * setItems replaces the rows, onBindViewHolder hands each row's contact to ContactViewHolder.bind,
 * and the holder's switch listener adds or removes that contact in checkedContactSet, which
 * checkedContacts exposes.
 */
package com.melrodor.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldavio.kutility.ext.bindView
import com.melrodor.chat.R
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.utils.UiUtils

class MultipleContactsAdapter(val context: Context,
                              val click: MultipleContactsAdapterListener
) : RecyclerView.Adapter<MultipleContactsAdapter.ContactViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup,
                                  viewType: Int): ContactViewHolder {
    return ContactViewHolder(
        LayoutInflater.from(context)
            .inflate(R.layout.item_contact_checkbox, parent, false)
    )
  }

  /**
   * Being a set, it holds contacts that are equal under LocalContactDbo equality only once.
   * setItems does not clear it, so checks survive a new list, even for contacts no longer shown.
   */
  private val checkedContactSet = mutableSetOf<LocalContactDbo>()
  /**
   * Returns a new list on each call, so later toggles don't change a list already handed out.
   */
  val checkedContacts get(): List<LocalContactDbo> = checkedContactSet.toList()

  override fun getItemCount(): Int =
      data.size

  override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
    val item = data[position]
    holder.apply {
      bind(item)
    }
  }

  private val data = mutableListOf<LocalContactDbo>()

  fun setItems(items: List<LocalContactDbo>) {
    data.clear()
    data.addAll(items)
    notifyDataSetChanged()
  }

  inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private lateinit var model: LocalContactDbo
    /**
     * The listener is replaced before isChecked is set. Otherwise, assigning isChecked on a reused
     * row would fire the previous contact's listener and add or remove that earlier contact.
     */
    fun bind(model: LocalContactDbo) {
      this.model = model
      // Keeps the set of checked contacts in sync with the switch state
      switch.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          checkedContactSet.add(model)
        } else {
          checkedContactSet.remove(model)
        }
      }
      // A reused row shows whether the contact now bound to it is checked.
      switch.isChecked = model in checkedContactSet
      name.text = model.name
      phone.text = UiUtils.formatPhoneNumber(model.phone, context)
    }

    val name: TextView by bindView(R.id.name_text)
    val phone: TextView by bindView(R.id.phone_text)
    val switch: Switch by bindView(R.id.contact_switch)

  }

}
