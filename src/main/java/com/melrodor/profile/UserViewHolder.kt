/*
 * Shows one contact as a list row: loads its avatar into the round image view with Glide, falling
 * back to a person icon, and puts the contact's name in the text view.
 */
package com.melrodor.profile

import android.view.View
import android.widget.TextView
import com.zaldavio.kutility.base.BaseViewHolder
import com.bumptech.glide.Glide
import com.melrodor.chat.R
import com.melrodor.db.contacts.LocalContactDbo
import de.hdodenhof.circleimageview.CircleImageView

class UserViewHolder(itemView: View) : BaseViewHolder<LocalContactDbo, UserInteractionListener>(itemView) {

    override fun bind() {
        // A null or empty avatar loads the bundled icon directly, so Glide is not asked to fetch
        // an empty address.
        if (model.avatar.isNullOrEmpty()) {
            Glide.with(itemView.context)
                    .load(R.drawable.ic_person)
                    .into(itemView.findViewById<CircleImageView>(R.id.chat_group_image))
        } else {
            // circleCrop rounds the fetched bitmap, and error() shows the same person icon if the
            // remote avatar fails to load.
            Glide.with(itemView.context)
                    .load(model.avatar)
                    .circleCrop()
                    .error(R.drawable.ic_person)
                    .into(itemView.findViewById<CircleImageView>(R.id.chat_group_image))
        }
        val name = itemView.findViewById<TextView>(R.id.chat_group_name)
        name.text =
            model.name
    }
}
