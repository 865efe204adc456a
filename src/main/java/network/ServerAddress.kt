package network

import android.content.Context

import com.app.voipscan.R

/**
 * The backend's addresses, all built from the one host setting R.string.server_host: the REST and
 * JSON-RPC API (AppApi, NetApiClient) and the chat server (Config.ENDPOINT).
 */
object ServerAddress {

    private const val HTTP_PORT = 5000

    /**
     * http://<server_host>:5000/
     */
    fun serverUrl(context: Context): String = "http://${context.getString(R.string.server_host)}:$HTTP_PORT/"

    /**
     * http://<server_host>:5000/api/
     */
    fun apiUrl(context: Context): String = serverUrl(context) + "api/"
}
