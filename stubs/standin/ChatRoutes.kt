// Server stand-in (not part of the app): the chat server's REST calls (ChatApi).
package standin

object ChatRoutes {
    fun routes(store: Store): List<Route> = emptyList()
}
