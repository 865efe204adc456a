package com.melrodor.chats.rooms.mvp.models

/**
 * Posted on EventBus when the chat socket connects, and again when a start request finds it
 * already running. Carries no data.
 */
class ChatSocketConnected
