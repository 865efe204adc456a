// Stand-in for the RxContacts library (ir.mirrajabi.rxcontacts, not served by any registry), written from the app's callers.
package ir.mirrajabi.rxcontacts

/**
 * One phone-book contact: its name as the phone book shows it and its distinct phone numbers.
 * Contacts sort by display name.
 */
class Contact(
    val displayName: String,
    val phoneNumbers: Set<String>
) : Comparable<Contact> {

    override fun compareTo(other: Contact): Int = displayName.compareTo(other.displayName)
}
