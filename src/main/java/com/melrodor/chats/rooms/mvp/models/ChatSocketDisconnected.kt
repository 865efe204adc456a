package com.melrodor.chats.rooms.mvp.models

/**
 * Posted on EventBus when the chat socket loses its connection. Carries no data.
 */
class ChatSocketDisconnected
