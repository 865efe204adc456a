package instruments.enums

/**
 * The tabs of the home screen, one fragment each.
 */
enum class MainScreenFragments {
    HISTORY,
    CHATS,
    KEYS,
    SETTINGS,
    CONTACTS
}
