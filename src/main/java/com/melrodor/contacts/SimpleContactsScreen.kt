/*
 * Intent extra keys shared by the contact picker and forward screens. Each value equals its
 * constant's name.
 */
package com.melrodor.contacts

const val EXTRA_ROOM_TYPE = "EXTRA_ROOM_TYPE"
const val EXTRA_CLIENT_ID = "EXTRA_CLIENT_ID"
const val EXTRA_ROOM_NAME = "EXTRA_ROOM_NAME"
const val EXTRA_CHECKED_CONTACTS = "EXTRA_CHECKED_CONTACTS"
const val EXTRA_PHONE = "EXTRA_PHONE"
const val EXTRA_CHAT_LAYOUT = "EXTRA_CHAT_LAYOUT"
