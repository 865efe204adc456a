/*
 * Room entity for one cached contact that also serves as a searchable list item. Its identity
 * rests on the phone number alone, matching the table's primary key.
 */
package com.melrodor.db.contacts

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.melrodor.utils.SearchableModel

import java.io.Serializable

/**
 * A locally stored contact.
 */
@Entity(
    tableName = "contacts_local",
    primaryKeys = ["phone"]
)
data class LocalContactDbo(
    @ColumnInfo(name = "phone") val phone: String,
    @ColumnInfo(name = "name") var name: String,
    @ColumnInfo(name = "user_id") var clientId: String?,
    @ColumnInfo(name = "avatar") var avatar: String?,
    @ColumnInfo(name = "is_blocked") var isBlocked: Boolean,
    @ColumnInfo(name = "notifications") var notifications: Int,
    @ColumnInfo(name = "is_contact") var fromPhoneBook: Boolean
) : Serializable, SearchableModel {

    override fun getSearchPredicate(constraint: CharSequence?): Boolean {
        // A null or empty constraint becomes "" and matches every contact. Since both sides are
        // lowercased, "LEE" matches "Anna Lee".
        return (name.toLowerCase()).contains((constraint?.toString()?.toLowerCase() ?: ""))
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        return if (other !is LocalContactDbo) {
            false
        } else {
            // Only phone is compared, so two copies with different names or avatars are still
            // equal, as hashCode requires.
            other.phone == phone
        }
    }

    override fun hashCode(): Int = phone.hashCode()

    override fun toString(): String = "$name: ${phone}, Logo: $avatar"
}
