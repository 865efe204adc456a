/*
 * Serializable lead fields whose snake_case JSON keys Gson takes from SerializedName, so the
 * Kotlin property names can change without changing the keys. Every field starts with a fixed
 * default.
 */
package network.requests

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class B2CNewLeadParams() : Serializable {
    @SerializedName("account_name")
    var accountName: String = "Some account"
    @SerializedName("first_name")
    var firstName: String = "NO_NAME"
    @SerializedName("last_name")
    var lastName: String = "NO NAME"
    @SerializedName("phone_mobile")
    var phone: String = "no phone"
    @SerializedName("phone_other")
    var phoneOther: String = "-"
    @SerializedName("lead_source")
    var leadSource: String = "melrodor"
    @SerializedName("lead_source_description")
    var leadSourceDescription: String = "android"
    @SerializedName("opportunity_amount")
    var opportunityAmount: String = "10000"
    @SerializedName("website")
    var website: String = "http://site.example"
    @SerializedName("campaign_id")
    var campaignId: String = "melrodor_campaign"

    /**
     * Delegates to the empty constructor, so all defaults are set first and only the names and
     * phone are then overwritten; e.g. ("Ann", "Lee", "123") still leaves opportunityAmount at
     * "10000".
     */
    constructor(firstName: String, lastName: String, phone: String) : this() {
        this.firstName = firstName
        this.lastName = lastName
        this.phone = phone
    }
}
