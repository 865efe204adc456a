// Server stand-in (not part of the app): the chat server's rooms, messages and presence.
package standin

/** The chat data, part of the backend's Store. */
class ChatStore(val store: Store)
