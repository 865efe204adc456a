// Stand-in for the FileLoader library (com.krishna.fileloader, not served by any registry), written from the app's callers.
package com.krishna.fileloader.request

/**
 * One load: the url and the directory (a name under the place [directoryType] stands for) that
 * the file is kept in.
 */
class FileLoadRequest(val uri: String, val directoryName: String, val directoryType: Int)
