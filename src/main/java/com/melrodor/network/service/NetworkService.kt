/*
 * Single-method contract that takes image strings, a message and a room id.
 */
package com.melrodor.network.service

interface NetworkService {
    fun sendImage(images: List<String>, message: String, roomId: String)
}
