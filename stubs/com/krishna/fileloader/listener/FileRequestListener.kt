// Stand-in for the FileLoader library (com.krishna.fileloader, not served by any registry), written from the app's callers.
package com.krishna.fileloader.listener

import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest

/**
 * Told on the main thread how one load ended.
 */
interface FileRequestListener<T> {
    fun onLoad(request: FileLoadRequest, response: FileResponse<T>)
    fun onError(request: FileLoadRequest, t: Throwable)
}
