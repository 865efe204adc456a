// Server stand-in (not part of the app): the app's backend and chat server, in process on 127.0.0.1:5000.
package standin

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOServer
import io.netty.channel.ChannelPipeline
import org.linphone.core.SipStandIn

/**
 * Starts and stops the stand-in server on 127.0.0.1:5000, the address the app builds from its
 * server_host setting. One netty-socketio server (engine.io v3, like the app's socket.io client)
 * answers the socket.io traffic (ChatSocket) and, through HttpRoutes, the REST and JSON-RPC calls
 * (Backend, ChatRoutes); all of them work on one Store, which start() makes new.
 */
object StandInServer {
    const val HOST = "127.0.0.1"
    const val PORT = 5000

    @Volatile
    var store: Store = Store()
        private set

    private var server: SocketIOServer? = null

    /** Starts the server with an empty store (a running one is stopped first) and gives the store. */
    @Synchronized
    fun start(): Store {
        stop()
        val fresh = Store()
        val config = Configuration().apply {
            hostname = HOST
            port = PORT
            isAllowCustomRequests = true
            maxHttpContentLength = 64 shl 20
            maxFramePayloadLength = 64 shl 20
            socketConfig.isReuseAddress = true
        }
        val routes = Backend.routes(fresh) + ChatRoutes.routes(fresh)
        val socketServer = SocketIOServer(config)
        socketServer.setPipelineFactory(object : SocketIOChannelInitializer() {
            override fun addSocketioHandlers(pipeline: ChannelPipeline) {
                super.addSocketioHandlers(pipeline)
                pipeline.addBefore(WRONG_URL_HANDLER, "standin-http", HttpRoutes(routes))
            }
        })
        ChatSocket.attach(socketServer, fresh)
        socketServer.start()
        store = fresh
        server = socketServer
        // The SIP registrar accepts a client's id with its SIP password.
        SipStandIn.setCredentialCheck { user, password -> fresh.user(user)?.sipPassword == password }
        println("StandInServer: listening on http://$HOST:$PORT/")
        return fresh
    }

    @Synchronized
    fun stop() {
        server?.stop()
        server = null
    }

    /** The last SMS code "sent" to phone. */
    fun smsCode(phone: String): String? = store.smsCode(phone)
}
