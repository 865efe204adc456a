/*
 * Sealed root whose subclasses must share its module and package, so a when over them can be
 * exhaustive.
 */
package com.melrodor.chats.rooms.mvp.models

sealed class SocketEvents
