/*
 * Holds one server contact row. Gson fills each field from the snake_case key in its annotation. A
 * key missing from the reply leaves that field as the empty string rather than null.
 */
package models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A contact saved on the server (getContactListByClient, addContactByClientId).
 */
class ContactModel : Serializable {
    @SerializedName("contact_id")
    var contactId: String = ""
    @SerializedName("name")
    var name: String = ""
    @SerializedName("number_call_to")
    var numberCallTo: String = ""
    @SerializedName("number_from")
    var numberFrom: String = ""
    @SerializedName("number_of_subscriber")
    var numberOfSubscriber: String = ""
    @SerializedName("number_shown_to_subscriber")
    var numberShownToSubscriber: String = ""
}
