/*
 * Lists LocalContactDbo contacts with the item_group_chat_user row layout, wrapping each row view
 * in a UserViewHolder and handing the UserInteractionListener to the base adapter.
 */
package com.melrodor.profile

import android.content.Context
import android.view.View
import com.zaldavio.kutility.base.BaseAdapter
import com.melrodor.chat.R
import com.melrodor.db.contacts.LocalContactDbo

class UsersAdapter(context: Context, callbacks: UserInteractionListener) :
        BaseAdapter<LocalContactDbo, UserInteractionListener, UserViewHolder>(context, callbacks) {

    override fun getItemLayout(): Int = R.layout.item_group_chat_user

    override fun createViewHolder(view: View): UserViewHolder {
        return UserViewHolder(view)
    }
}
