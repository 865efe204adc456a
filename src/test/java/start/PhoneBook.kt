package start

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import org.robolectric.Robolectric

/**
 * The phone's contacts provider, which Robolectric lacks: the rows the RxContacts stand-in reads
 * (contacts with _id and display name, phones with contact_id and number), one number per contact.
 */
class PhoneBook : ContentProvider() {
    private var contacts: List<Pair<String, String>> = emptyList()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            contacts.forEachIndexed { i, (name, phone) ->
                addRow(arrayOf<Any>(i.toLong(), if (uri.pathSegments[0] == "contacts") name else phone))
            }
        }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Registers the phone book with these (name, number) contacts. */
        fun of(vararg contacts: Pair<String, String>) {
            Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY).contacts = contacts.toList()
        }
    }
}
