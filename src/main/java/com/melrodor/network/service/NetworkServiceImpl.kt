/*
 * Android Service that clients bind to within the same process. onBind returns one LocalBinder,
 * created with the service. The binder's service property gives back this same instance typed as
 * NetworkService, so a bound client calls its methods directly.
 */
package com.melrodor.network.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.melrodor.base.Config

class NetworkServiceImpl : Service(), NetworkService {

    private val config: Config by lazy { Config.getInstance() }

    // Binder given to clients
    private val mBinder: IBinder = LocalBinder()

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    /**
     * Declared inner so its getter can reach and return the enclosing service instance.
     */
    inner class LocalBinder : Binder() {
        val service: NetworkService
            get() = this@NetworkServiceImpl
    }

    override fun sendImage(images: List<String>, message: String, roomId: String) {
        TODO("not implemented")
    }
}
