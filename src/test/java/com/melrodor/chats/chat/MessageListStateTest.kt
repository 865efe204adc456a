/*
 * Checks, with no screen, that the message list's view state keeps every batch of added messages
 * and hands them to a view attached later, and that a date header survives Java serialization with
 * its date also given as its message text.
 */
package com.melrodor.chats.chat

import com.melrodor.chats.chat.model.ChatHeader
import com.melrodor.chats.chat.model.ChatMessageViewModel
import com.melrodor.chats.chat.mvp.MessageListView
import com.melrodor.chats.chat.mvp.`MessageListView$$State`
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/** The chat list's view state and its date header, without a screen. */
class MessageListStateTest {

    /**
     * Passes id in both of the first two slots, so the message reads back by that id in the
     * assertions whichever slot holds messageId.
     */
    private fun message(id: String) = ChatMessageViewModel(id, id, "room", 0, 0, true, "text", "bob", null, null)

    @Test
    fun aViewAttachedLaterGetsEveryAddedBatch() {
        val state = `MessageListView$$State`()
        state.addMessages(listOf(message("a")))
        state.addMessages(listOf(message("b")))
        val added = mutableListOf<String>()
        // The proxy records the ids of every addMessages call; hashCode and equals answer by
        // identity so the state can compare and keep the view like a normal object, and every
        // other method returns null, which suits methods with no result.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MessageListView::class.java)) { proxy, method, args ->
            @Suppress("UNCHECKED_CAST")
            when (method.name) {
                "addMessages" -> (args[0] as List<ChatMessageViewModel>).forEach { added += it.messageId }
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                else -> null
            }
        } as MessageListView
        // Attaching replays the two batches in the order they were added, so added becomes a then
        // b.
        state.attachView(view)
        assertEquals(listOf("a", "b"), added)
    }

    @Test
    fun aDateHeaderComesBackFromItsSerializedForm() {
        // Writes the header through ObjectOutputStream into a byte array, which the next line
        // reads back as a new object.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(ChatHeader("17 December")) } }.toByteArray()
        val header = ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() } as ChatHeader
        assertEquals("17 December", header.date)
        // The date given to the constructor is also what the header gives as its message.
        assertEquals("17 December", header.message)
    }
}
