/*
 * Exercises the message repository over a real in-memory Room database: order and attachments on
 * insert and read, finding unsent messages, status changes for one message or a whole room, and a
 * room's last-updated message with a placeholder for an empty room. Each test gets its own
 * database, closed after it, and its messages come from the shared message helper, which marks
 * them sent with status sent unless told otherwise.
 */
package com.melrodor.repository

import androidx.room.Room
import com.melrodor.db.AppDatabase
import com.melrodor.db.messages.Attachment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageRepositoryImplTest {
    /**
     * blockingGet runs queries on the test thread, which Room refuses without
     * allowMainThreadQueries.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.messageDao()
    private val repo = MessageRepositoryImpl(dao)

    @After
    fun close() = db.close()

    @Test
    fun roomMessagesKeepTheirOrderAndAttachments() {
        val withFiles = message("m1", "r", 10).apply {
            attachments += Attachment("a1", "image", "http://x/1.jpg", "http://x/1_t.jpg", null)
            attachments += Attachment("a2", "file", "http://x/2.pdf", "", null)
        }
        // Inserted as m3, m1, o, m2; saved comes back by creation time: m1 at 10, o and m2 both at
        // 20 with o first as in the input, then m3 at 30.
        val saved = repo.insert(listOf(message("m3", "r", 30), withFiles, message("o", "other", 20), message("m2", "r", 20)))
            .blockingGet()
        assertEquals(listOf("m1", "o", "m2", "m3"), saved.map { it.id })

        // The dao gives room r's messages oldest first, leaving out o from the other room.
        assertEquals(listOf("m1", "m2", "m3"), dao.getByRoom("r").blockingGet().map { it.id })
        // the chat screen lists the newest message first
        val shown = repo.getByRoom("r").blockingGet()
        // The repository gives the same rows in reverse order.
        assertEquals(listOf("m3", "m2", "m1"), shown.map { it.id })
        // The oldest message reads back equal to what was saved, attachments included.
        assertEquals(withFiles, shown.last())
        assertEquals(withFiles.attachments, repo.get("m1").blockingGet().attachments)
        // A message saved with no attachments reads back with an empty list.
        assertTrue(repo.get("m2").blockingGet().attachments.isEmpty())
    }

    @Test
    fun unsentAreFoundOnlyInRoomsThatHoldThem() {
        // u1 is the only unsent message, in room r; s2 is sent and alone in room done.
        repo.insert(listOf(message("s1", "r", 1), message("u1", "r", 2, sent = false), message("s2", "done", 3)))
            .blockingGet()
        val ids = repo.getUnsent().blockingGet().map { it.id }
        assertTrue("u1" in ids)
        // s1's presence is not checked, only that u1 is found and s2 is not.
        assertTrue("s2" !in ids)
    }

    @Test
    fun statusChangesOneMessageOrAWholeRoom() {
        repo.insert(listOf(message("a", "r", 1), message("b", "r", 2), message("c", "other", 3))).blockingGet()
        // Reads a message's status from the database each time, so it sees the updates below.
        fun status(id: String) = repo.get(id).blockingGet().status

        // Only a changes; b and c keep the status sent they were saved with.
        repo.setStatus("a", "read")
        assertEquals(listOf("read", "sent", "sent"), listOf("a", "b", "c").map(::status))
        // Every message in r becomes delivered, including a, which was read; c in the other room
        // keeps sent.
        repo.setStatusForRoom("r", "delivered")
        assertEquals(listOf("delivered", "delivered", "sent"), listOf("a", "b", "c").map(::status))
    }

    @Test
    fun lastUpdatedMessageOrAPlaceholderForAnEmptyRoom() {
        val edited = message("b", "r", 2).apply { modifiedAt = 99 }
        // b was modified at 99 while c, created later at 50, was modified at 50, and d at 200 is
        // in another room, so b is room r's last updated message.
        repo.insert(listOf(message("a", "r", 1), edited, message("c", "r", 50), message("d", "other", 200))).blockingGet()
        assertEquals(edited, repo.getLastUpdatedMessage("r").blockingGet())

        // A room with no messages still gives a message rather than an error, carrying the room id
        // it was asked for.
        val placeholder = repo.getLastUpdatedMessage("empty").blockingGet()
        assertEquals("" to "empty", placeholder.id to placeholder.roomId)
    }
}
