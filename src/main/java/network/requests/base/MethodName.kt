/*
 * Remote method catalogue with a request id for each method. Gson writes each constant as its
 * SerializedName string, so a request's method field goes on the wire as a name such as signIn.
 */
package network.requests.base

import com.google.gson.annotations.SerializedName

/**
 * id is a string that serves as the JSON-RPC request id, and response classes copy it into their
 * own id. Every constant has a distinct value, counted upward from 1, so a new entry needs a
 * number not yet taken.
 */
enum class MethodName(val id: String) {
    @SerializedName("signIn")
    SIGN_IN("1"),

    @SerializedName("registerClient")
    REGISTER_CLIENT("2"),

    @SerializedName("getBalance")
    GET_BALANCE("3"),

    @SerializedName("sendConfirmCode")
    SEND_CONFIRM_CODE("4"),

    @SerializedName("setNewPassword")
    SET_NEW_PASSWORD("5"),

    @SerializedName("getContactListByClient")
    GET_CONTACT_LIST("6"),

    @SerializedName("addContactByClientId")
    ADD_CONTACT("7"),

    @SerializedName("getCdrsByClient")
    GET_RECENT_CALLS("8"),

    @SerializedName("getAllCountries")
    GET_COUNTRIES("9"),

    @SerializedName("deleteContact")
    DELETE_CONTACT("10"),

    @SerializedName("getCountryTariffInformation")
    GET_PRICE("11"),

    @SerializedName("registerClientByPhone")
    REGISTER_BY_PHONE("12"),

    @SerializedName("findClientsByPhone")
    SYNC_CONTACTS("13"),

    @SerializedName("getClientRatePrice")
    GET_CALL_PRICE("14"),

    @SerializedName("checkSMSCode")
    CHECK_SMS_CODE("15"),

    @SerializedName("addBlankPayment")
    ADD_PAYMENT("16"),

    @SerializedName("checkPhoneEmail")
    CHECK_PHONE_EMAIL("17"),

    @SerializedName("getDebugCdrsByClient")
    GET_CALLS_HISTORY("18"),

    @SerializedName("setVoiceChanging")
    SET_VOICE_LEVEL("19"),

    @SerializedName("getVoiceChanging")
    GET_VOICE_LEVEL("20"),

    /**
     * Numbering skips 21 here.
     */
    @SerializedName("getChatHistory")
    GET_CHAT_HISTORY("22"),

    @SerializedName("hideCdrs")
    HIDE_CDRS("23"),

    @SerializedName("updateProfile")
    UPDATE_PROFILE("24"),

    /**
     * Numbering skips 25 and 26 here.
     */
    @SerializedName("updateClientNotifications")
    CLIENT_NOTIFICATIONS("27"),

    @SerializedName("findClientTemplates")
    B2C_FIND_ORGS("28"),

    @SerializedName("createLead")
    B2C_NEW_LEAD("29"),

    @SerializedName("findClientProducts")
    B2C_FIND_CLIENT_PRODUCT("30")
}
