package models

import com.melrodor.contacts.SyncContactItem
import java.io.Serializable

/**
 * The numbers of findClientsByPhone that belong to app users.
 */
class SyncContactList : Serializable {
    var phones: List<SyncContactItem> = emptyList()
}
