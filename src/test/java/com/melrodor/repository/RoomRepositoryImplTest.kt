/*
 * Exercises the room repository over a real in-memory Room database that also holds messages:
 * reading rooms back with members and last message, ordering by that message, unread counts, name
 * search, deletion with the room's messages, and finding a dialog by opponent and type. Rooms come
 * from one helper with Bob as member, and messages from the package-wide message helper.
 */
package com.melrodor.repository

import androidx.room.Room
import com.melrodor.db.AppDatabase
import com.melrodor.db.ChatUser
import com.melrodor.db.RoomType
import com.melrodor.db.messages.ChatMessageDbo
import com.melrodor.db.rooms.RoomDbo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Shared with the other tests of this package: createdAt serves as both creation and modification
 * time, the author is u1, the status is sent, and the attachment list starts empty and mutable.
 */
internal fun message(id: String, roomId: String, createdAt: Long, sent: Boolean = true) =
    ChatMessageDbo(id, "text $id", roomId, createdAt, createdAt, "text", "u1", "sent", sent, mutableListOf())

@RunWith(RobolectricTestRunner::class)
class RoomRepositoryImplTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repo = RoomRepositoryImpl(db.roomsDao(), db.messageDao())
    // Bob is the only member of every room built below.
    private val bob = ChatUser("bob", "Bob", "Brown", "+100", null, null)

    // Given lastAt, the room's last message is m-<id> created at that time; without it the room
    // has none.
    private fun room(id: String, name: String? = null, unread: Int = 0, lastAt: Long? = null, type: String = RoomType.GROUP) =
        RoomDbo(id, "img", listOf(bob), "bob", name, type, null, unread, lastAt?.let { message("m-$id", id, it) })

    @After
    fun close() = db.close()

    @Test
    fun roomsReadBackWithMembersAndLastMessageNewestFirst() {
        repo.insert(listOf(room("a", lastAt = 10), room("b", lastAt = 30), room("c"))).blockingGet()
        // Rooms sort by their last message's time, newest first (b at 30, a at 10), and c, with no
        // message, comes last.
        assertEquals(listOf("b", "a", "c"), repo.getAll().blockingGet().map { it.id })

        val a = repo.getById("a").blockingGet()
        assertEquals(listOf(bob), a.users)
        assertEquals(message("m-a", "a", 10), a.lastMessage)
        // A missing id fails the Single rather than completing it empty.
        repo.getById("missing").test().assertNoValues().assertError(Throwable::class.java)

        // A message at 50 becomes c's last message and moves c to the top.
        repo.updateLastMessage(message("m2", "c", 50)).blockingGet()
        assertEquals(listOf("c", "b", "a"), repo.getAll().blockingGet().map { it.id })
        assertEquals(3, repo.count().blockingGet())
    }

    @Test
    fun unreadIsSetSummedAndCleared() {
        // With no rooms the total is zero, returned as a Long.
        assertEquals(0L, repo.totalUnread().blockingGet())
        repo.insert(listOf(room("a", unread = 2), room("b"))).blockingGet()
        // setUnread takes a room built afresh, not read back, and returns it with the new count;
        // the total then sums a's 2 and b's 5.
        assertEquals(5, repo.setUnread(room("b"), 5).blockingGet().unread)
        assertEquals(7L, repo.totalUnread().blockingGet())

        // clearUnread returns the room with its count at zero, leaving only b's 5 in the total.
        assertEquals(0, repo.clearUnread("a").blockingGet().unread)
        assertEquals(5L, repo.totalUnread().blockingGet())
    }

    @Test
    fun searchMatchesAnyPartOfTheName() {
        repo.insert(listOf(room("a", "Family chat"), room("b", "Work"), room("c"))).blockingGet()
        // A match can sit inside the name and ignores case, as WORK finds Work; room c, which has
        // no name, matches neither search.
        assertEquals(listOf("a"), repo.search("mil").blockingGet().map { it.id })
        assertEquals(listOf("b"), repo.search("WORK").blockingGet().map { it.id })
        assertTrue(repo.search("zzz").blockingGet().isEmpty())
    }

    @Test
    fun deleteByIdRemovesTheRoomAndOnlyItsMessages() {
        repo.insert(listOf(room("a"), room("b"))).blockingGet()
        // Messages go in through the dao directly, one in each room.
        db.messageDao().insertAll(listOf(message("1", "a", 1), message("2", "b", 2)))

        // deleteById reports one room deleted.
        assertEquals(1, repo.deleteById("a").blockingGet())
        assertEquals(listOf("b"), repo.getAll().blockingGet().map { it.id })
        assertTrue(db.messageDao().getByRoom("a").blockingGet().isEmpty())
        // Room b's message is untouched.
        assertEquals(1, db.messageDao().getByRoom("b").blockingGet().size)
    }

    @Test
    fun dialogIsTheRoomOfTheGivenTypeWithTheOpponent() {
        repo.insert(listOf(room("g"), room("p", type = RoomType.PRIVATE))).blockingGet()
        // Both rooms have Bob as member; without a type the private room is the one found.
        assertEquals("p", repo.getDialog("bob").blockingGet()?.id)
        // Asked for the group type, the same opponent gives the group room.
        assertEquals("g", repo.getDialog("bob", RoomType.GROUP).blockingGet()?.id)
        // no dialog with carol yet: nothing, not an error
        repo.getDialog("carol").test().assertNoValues().assertNoErrors().assertComplete()
    }
}
