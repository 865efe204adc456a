// Stand-in for the FileLoader library (com.krishna.fileloader, not served by any registry), written from the app's callers.
package com.krishna.fileloader.pojo

/**
 * What a load produced: for asFile, the file on disk.
 */
class FileResponse<T>(val body: T)
