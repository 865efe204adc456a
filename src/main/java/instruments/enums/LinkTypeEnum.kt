package instruments.enums

/**
 * How a saved server contact is linked (AddContactRequest's fourth parameter).
 */
enum class LinkTypeEnum {
    CONTACT,
    CALLBACK
}
