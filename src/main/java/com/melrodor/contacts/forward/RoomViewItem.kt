/*
 * Holds one room's type, id, name and optional avatar URL for a list row.
 */
package com.melrodor.contacts.forward

data class RoomViewItem(
  val type: String,
  val id: String,
  val name: String,
  val avatar: String?
)
