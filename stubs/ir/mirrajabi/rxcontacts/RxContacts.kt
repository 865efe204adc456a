// Stand-in for the RxContacts library (ir.mirrajabi.rxcontacts, not served by any registry), written from the app's callers.
package ir.mirrajabi.rxcontacts

import android.content.Context
import android.provider.ContactsContract
import io.reactivex.Observable

/**
 * Reads the phone book from the ContactsContract provider. Needs READ_CONTACTS; without it the
 * Observable fails with the provider's SecurityException.
 */
object RxContacts {

    /**
     * Every contact with its phone numbers (a contact without numbers has an empty set). The
     * provider is queried on the subscribing thread, once per subscription.
     */
    @JvmStatic
    fun fetch(context: Context): Observable<Contact> = Observable.create { emitter ->
        val resolver = context.applicationContext.contentResolver

        val numbers = HashMap<Long, MutableSet<String>>()
        resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val number = cursor.getString(1)
                if (number.isNullOrBlank()) continue
                numbers.getOrPut(cursor.getLong(0)) { LinkedHashSet() }.add(number)
            }
        }

        resolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY),
            null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext() && !emitter.isDisposed) {
                val id = cursor.getLong(0)
                emitter.onNext(Contact(cursor.getString(1) ?: "", numbers[id] ?: emptySet()))
            }
        }
        emitter.onComplete()
    }
}
