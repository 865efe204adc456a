/*
 * Signals that recording was requested while another recording is still in progress.
 */
package com.melrodor.audio

class AlreadyRecordingException(message: String?, cause: Throwable?) : Exception(message, cause)
