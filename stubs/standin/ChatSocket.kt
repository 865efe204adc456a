// Server stand-in (not part of the app): the chat server's socket.io events.
package standin

import com.corundumstudio.socketio.SocketIOServer

object ChatSocket {
    fun attach(server: SocketIOServer, store: Store) {
    }
}
