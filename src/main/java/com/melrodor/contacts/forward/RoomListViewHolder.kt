/*
 * Shows one room in the forward list as a name plus a circular avatar, and passes a tap on the row
 * to the listener's onRoomClick with the bound model. bind() picks the avatar by room type.
 * Private rooms, and the literal types "user" and "chat", load the item's avatar URL. Group rooms
 * load a fixed group drawable. Any other type is only logged, so a recycled row keeps its previous
 * avatar. The view's tag_avatar_url tag records the URL on screen, so rebinding the same URL skips
 * the reload.
 */
package com.melrodor.contacts.forward

import android.view.View
import android.widget.TextView
import com.zaldavio.kutility.base.BaseViewHolder
import com.zaldavio.kutility.ext.bindView
import com.zaldavio.kutility.log.L
import com.melrodor.chat.R
import com.melrodor.db.RoomType
import com.melrodor.image.GlideApp
import de.hdodenhof.circleimageview.CircleImageView

class RoomListViewHolder(root: View) : BaseViewHolder<RoomViewItem, RoomListListener>(root) {

  private val nameView: TextView by bindView(R.id.dialog_item_name)
  private val avatarView: CircleImageView by bindView(R.id.dialog_item_avatar)

  private val clickListener = object : View.OnClickListener {
    override fun onClick(view: View) {
      callbacks?.onRoomClick(model)
    }
  }

  init {
    root.setOnClickListener(clickListener)
  }

  override fun bind() {
    nameView.text = model.name
    when (model.type) {
      RoomType.PRIVATE, "user", "chat" -> bindPrivateRoom()
      RoomType.GROUP -> bindGroup()
      else -> L.e("DialogsAdapter", "no handler for ${model.type}")
    }
  }

  private fun bindPrivateRoom() {
    updateAvatar(model.avatar)
  }

  private fun bindGroup() {
    updateAvatar(R.drawable.ic_group_icon)
  }

  private fun updateAvatar(avatar: String?) {
    if (avatar.isNullOrEmpty()) {
      avatarView.setImageResource(R.drawable.ic_person)
      avatarView.setTag(R.id.tag_avatar_url, null)
    } else if (avatarView.getTag(R.id.tag_avatar_url) != avatar) {
      // Only reload when the view does not already show this url
      GlideApp.with(nameView.context)
        .load(avatar)
        .into(avatarView)
      avatarView.setTag(R.id.tag_avatar_url, avatar)
    }
  }

  private fun updateAvatar(res: Int) {
    GlideApp.with(nameView.context)
      .load(res)
      .into(avatarView)
    // Clearing the tag means that if a URL is bound to this row later, it always reloads, because
    // no stored URL can match it.
    avatarView.setTag(R.id.tag_avatar_url, null)
  }
}
