/*
 * Names the room type strings that the list row compares a room's type against.
 */
package com.melrodor.db

object RoomType {
  val PRIVATE = "privateRoom"
  val GROUP = "group"
}
