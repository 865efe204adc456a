package network

import com.app.melrodor.data.MelroDorTokenProvider
import com.melrodor.network.response.UpdateAvatarResponse
import com.zaldavio.kutility.network.ServiceGenerator

import instruments.MelroDorApplication

import io.reactivex.Single

import java.io.File
import java.net.URLConnection

import models.ClientInfo

import network.requests.AddContactRequest
import network.requests.AddPaymentRequest
import network.requests.BalanceRequest
import network.requests.DeleteContactRequest
import network.requests.GetCallPriceRequest
import network.requests.GetContactListRequest
import network.requests.RegisterClientNotification
import network.requests.SignInRequest
import network.requests.SyncContactsRequest
import network.requests.UpdateProfileNameRequest
import network.responses.AddContactResponse
import network.responses.AddPaymentResponse
import network.responses.BalanceResponse
import network.responses.ClientNotificationsResponse
import network.responses.DeleteContactResponse
import network.responses.GetCallPriceResponse
import network.responses.GetContactListResponse
import network.responses.SignInResponse
import network.responses.SyncContactsResponse
import network.responses.UpdateProfileResponse

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

import storage.DataStorageManager

/**
 * The app's JSON-RPC 2.0 API. Every call POSTs one request object
 * `{"jsonrpc": "2.0", "id": "<n>", "method": "<name>", "params": [...]}` (network.requests) as JSON to
 * the API base URL itself, http://<server_host>:5000/api/, and gets back
 * `{"jsonrpc": "2.0", "id": "<n>", "result": {"data": [rows], "errorData": {"code", "message"}}}`
 * (network.responses), errorData only when the call failed. The saved user token goes along as
 * "Authorization: Bearer <token>" when there is one.
 *
 * | method | params | result data |
 * |---|---|---|
 * | signIn | `[login, password]` | `[ClientCredentials {client_id, login, password, sip_password}]` |
 * | addBlankPayment | `[client_id]` | `[PaymentId {paymentId}]` |
 * | getBalance | `[client_id]` | `[Balance {balance}]` |
 * | getClientRatePrice | `[client_id, phone]` | `[CalledPrice {price}]` (per minute) |
 * | getContactListByClient | `[client_id]` | `[ContactModel, ...]` |
 * | addContactByClientId | `[client_id, phone_from, phone_to, "CONTACT" or "CALLBACK"]` | `[ContactModel]`: the added contact |
 * | deleteContact | `[contact_id]` | `[]` |
 * | updateClientNotifications | `[null, client_id, null, null, "mobile push", push_token, udid, "android", hwid]` | `[]` |
 * | findClientsByPhone | `[[phone, ...]]` | one SyncContactList `{phones: [{phone, client_id}]}`: the phones that belong to clients |
 * | updateProfile | `[client_id, phone, email, firstname, lastname, logo]` | `[]` |
 *
 * One REST call sits beside them: POST clients/{client_id}/avatar, multipart with the image in
 * part "file", answers UpdateAvatarResponse {"file": {"create_time", "document" (url of the stored
 * image, now the client's logo), "filename"}}.
 *
 * Replies come on an io thread (ServiceGenerator). The host is read when the first call is made.
 */
object NetApiClient {

    private interface NetApi {
        @POST("./")
        fun signIn(@Body request: SignInRequest): Single<SignInResponse>

        @POST("./")
        fun addPayment(@Body request: AddPaymentRequest): Single<AddPaymentResponse>

        @POST("./")
        fun getBalance(@Body request: BalanceRequest): Single<BalanceResponse>

        @POST("./")
        fun getCallPrice(@Body request: GetCallPriceRequest): Single<GetCallPriceResponse>

        @POST("./")
        fun getContactList(@Body request: GetContactListRequest): Single<GetContactListResponse>

        @POST("./")
        fun addContact(@Body request: AddContactRequest): Single<AddContactResponse>

        @POST("./")
        fun deleteContact(@Body request: DeleteContactRequest): Single<DeleteContactResponse>

        @POST("./")
        fun registerClientNotification(@Body request: RegisterClientNotification): Single<ClientNotificationsResponse>

        @POST("./")
        fun syncContacts(@Body request: SyncContactsRequest): Single<SyncContactsResponse>

        @POST("./")
        fun updateProfile(@Body request: UpdateProfileNameRequest): Single<UpdateProfileResponse>

        @Multipart
        @POST("clients/{client_id}/avatar")
        fun updateAvatar(@Path("client_id") clientId: String, @Part file: MultipartBody.Part): Single<UpdateAvatarResponse>
    }

    private val api: NetApi by lazy {
        val context = MelroDorApplication.instance
        ServiceGenerator(ServerAddress.apiUrl(context),
                MelroDorTokenProvider(DataStorageManager.getPreferenceStorage(context)))
                .createService(NetApi::class.java)
    }

    fun signIn(login: String, pass: String): Single<SignInResponse> = api.signIn(SignInRequest(login, pass))

    fun addPayment(clientId: String): Single<AddPaymentResponse> = api.addPayment(AddPaymentRequest(clientId))

    fun getBalance(clientId: String): Single<BalanceResponse> = api.getBalance(BalanceRequest(clientId))

    fun getCallPrice(clientId: String, number: String): Single<GetCallPriceResponse> =
            api.getCallPrice(GetCallPriceRequest(clientId, number))

    fun getContactList(clientId: String): Single<GetContactListResponse> =
            api.getContactList(GetContactListRequest(clientId))

    fun addContact(request: AddContactRequest): Single<AddContactResponse> = api.addContact(request)

    fun deleteContact(contactId: Int): Single<DeleteContactResponse> = api.deleteContact(DeleteContactRequest(contactId))

    /**
     * Tells the server where to send pushes for clientId: the push token and two ids of the device.
     */
    fun registerClientNotification(clientId: String, token: String, udid: String, hwid: String): Single<ClientNotificationsResponse> =
            api.registerClientNotification(RegisterClientNotification(clientId, token, udid, hwid))

    /**
     * Which of the phones belong to clients of the service, and their client ids.
     */
    fun syncContacts(phones: List<String>): Single<SyncContactsResponse> = api.syncContacts(SyncContactsRequest(phones))

    fun updateProfile(clientId: String, user: ClientInfo): Single<UpdateProfileResponse> =
            api.updateProfile(UpdateProfileNameRequest(clientId, user))

    /**
     * Uploads file as the new avatar of clientId.
     */
    fun updateAvatar(clientId: String, file: File): Single<UpdateAvatarResponse> {
        val mediaType = MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "image/jpeg")
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(mediaType, file))
        return api.updateAvatar(clientId, part)
    }
}
