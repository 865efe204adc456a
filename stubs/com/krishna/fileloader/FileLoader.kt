// Stand-in for the FileLoader library (com.krishna.fileloader, not served by any registry), written from the app's callers.
package com.krishna.fileloader

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Downloads a url into a directory of the app and hands back the file. A url already
 * downloaded there is not fetched again. Builder use:
 * FileLoader.with(context).load(url).fromDirectory(name, DIR_INTERNAL).asFile(listener).
 */
class FileLoader private constructor(context: Context) {

    private val context: Context = context.applicationContext
    private var url: String? = null
    private var directoryName: String = ""
    private var directoryType: Int = DIR_INTERNAL

    fun load(url: String): FileLoader {
        this.url = url
        return this
    }

    /**
     * [directoryName] is made under the place [directoryType] names: DIR_INTERNAL is the app's
     * files directory.
     */
    fun fromDirectory(directoryName: String, directoryType: Int): FileLoader {
        this.directoryName = directoryName
        this.directoryType = directoryType
        return this
    }

    /**
     * Loads in the background; [listener] is told on the main thread. The file is kept as
     * <directory>/<hash of the url>/<last path segment of the url>, so its name and extension
     * are the url's.
     */
    fun asFile(listener: FileRequestListener<File>) {
        val url = this.url ?: throw IllegalStateException("load(url) was not called")
        val request = FileLoadRequest(url, directoryName, directoryType)
        val target = try {
            targetFile(request)
        } catch (e: Exception) {
            post { listener.onError(request, e) }
            return
        }
        if (target.isFile && target.length() > 0) {
            post { listener.onLoad(request, FileResponse(target)) }
            return
        }
        val call = try {
            client.newCall(Request.Builder().url(url).build())
        } catch (e: IllegalArgumentException) {
            post { listener.onError(request, e) }
            return
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                post { listener.onError(request, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code()} for $url")
                        val body = it.body() ?: throw IOException("No body for $url")
                        target.parentFile?.mkdirs()
                        val part = File(target.parentFile, target.name + ".part")
                        part.outputStream().use { out -> body.byteStream().copyTo(out) }
                        if (!part.renameTo(target)) throw IOException("Cannot move the download to $target")
                    }
                    post { listener.onLoad(request, FileResponse(target)) }
                } catch (e: Exception) {
                    post { listener.onError(request, e) }
                }
            }
        })
    }

    private fun targetFile(request: FileLoadRequest): File {
        val base = when (request.directoryType) {
            DIR_INTERNAL -> context.filesDir
            else -> throw IllegalArgumentException("Unknown directory type ${request.directoryType}")
        }
        val digest = MessageDigest.getInstance("MD5").digest(request.uri.toByteArray())
        val hash = digest.joinToString("") { "%02x".format(it) }
        var name = Uri.parse(request.uri).lastPathSegment?.replace('/', '_')?.replace('\\', '_')
        if (name.isNullOrBlank() || name == "." || name == "..") name = "file"
        return File(File(File(base, request.directoryName), hash), name)
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        const val DIR_INTERNAL = 1

        private val client: OkHttpClient by lazy { OkHttpClient() }

        @JvmStatic
        fun with(context: Context): FileLoader = FileLoader(context)
    }
}
