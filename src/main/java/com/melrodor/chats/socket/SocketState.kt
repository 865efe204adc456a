package com.melrodor.chats.socket

/**
 * Lifecycle of ChatService's socket: IDLE until a start opens it, IN_PROGRESS while it runs,
 * STOPPING once the service has asked to stop itself, DESTROYED after onDestroy.
 */
enum class SocketState {
    IDLE,
    IN_PROGRESS,
    STOPPING,
    DESTROYED
}
