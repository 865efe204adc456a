/*
 * Shared chat setup that is created once and published as Config.instance. Construction checks
 * ENDPOINT, derives the socket and API URLs, builds the Dagger component and injects the
 * repositories. It then serves client identity from the client repositories and offers push-token
 * sending and data clearing.
 */
package com.melrodor.base

import android.content.Context
import com.zaldavio.kutility.log.L
import com.melrodor.chat.R
import com.melrodor.client.ClientInfoRepository
import com.melrodor.client.UserInfoRepository
import com.melrodor.contacts.ContactUtils
import com.melrodor.network.ChatApiClient
import com.melrodor.network.fetchErrorIfOccured
import com.melrodor.repository.ContactsRepository
import com.melrodor.repository.MessageRepository
import com.melrodor.repository.RoomRepository
import javax.inject.Inject

class Config(
        context: Context,
        private val clientInfoRepository: ClientInfoRepository,
        private val userInfoRepository: UserInfoRepository,
        val activityListener: ChatActivityListener,
        val callListener: CallListener?
) {
    companion object {
        const val TAG = "ChatConfig"

        /**
         * Must be set before any Config is built, or init throws. The paths are appended without a
         * separator, so "x/" gives "x/socket.io/" and "x/api/".
         */
        var ENDPOINT = ""
        var CHAT_DOMAIN = ""
        var CHAT_ENDPOINT = ""

        /**
         * Assigned as the last step of init; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: Config

        /**
         * The same as [instance], for callers written as getInstance().
         */
        @JvmName("requireInstance")
        fun getInstance(): Config = instance
    }

    lateinit var chatComponent: ChatComponent

    /**
     * The same as [chatComponent], for callers written as getChatComponent().
     */
    @JvmName("requireChatComponent")
    fun getChatComponent(): ChatComponent = chatComponent

    /**
     * These fields are filled by chatComponent.inject(this) in init. The repositories are
     * unscoped, so each one is a separate instance from those injected elsewhere.
     */
    @Inject lateinit var roomRepository: RoomRepository
    @Inject lateinit var messageRepository: MessageRepository
    @Inject lateinit var contactsRepository: ContactsRepository
    @Inject lateinit var contactUtils: ContactUtils

    var chatBgRes = R.drawable.chat_bg

    /**
     * Java-style accessors, for callers written as getContactsRepository() and setChatBgRes(res).
     */
    @JvmName("requireContactsRepository")
    fun getContactsRepository(): ContactsRepository = contactsRepository

    @JvmName("changeChatBgRes")
    fun setChatBgRes(res: Int) {
        chatBgRes = res
    }

    /**
     * The order matters: the URLs are derived before the component exists, and inject must follow
     * initDagger because chatComponent is lateinit.
     */
    init {
        L.e(TAG, "Creating config")
        if (ENDPOINT.isBlank()) throw IllegalStateException("SET ENDPOINT FIRST!")
        CHAT_DOMAIN = ENDPOINT + "socket.io/"
        CHAT_ENDPOINT = ENDPOINT + "api/"
        initDagger(context)
        chatComponent.inject(this)
        instance = this
    }

    private fun initDagger(context: Context) {
        chatComponent = DaggerChatComponent.builder()
                .appModule(AppModule(context))
                .build()
    }

    /**
     * Each of these getters reads the repository again on every access, so no value is cached
     * here.
     */
    val userResolver: UserInfoRepository
        get() = userInfoRepository
    val clientId
        get() = clientInfoRepository.clientId
    val userPhone
        get() = clientInfoRepository.clientPhone
    val userToken get() = clientInfoRepository.clientToken

    /**
     * fetchErrorIfOccured turns an error response into a stream error. Either outcome is only
     * logged, and the subscription is not kept.
     */
    fun setPushToken(token: String) {
        ChatApiClient.sendPush(token, clientId)
                .flatMap { it.fetchErrorIfOccured() }
                .subscribe(
                    { L.e(TAG, "push token sent") },
                    { L.e(TAG, "Unable to send push token $it") }
                )
    }

    /**
     * Messages and rooms are cleared by direct calls. Only the contacts clear is subscribed to, so
     * only its result is logged.
     */
    fun clearData() {
        messageRepository.clear()
        roomRepository.clear()
        contactsRepository.clear()
                .subscribe(
                        { L.e(TAG, "data cleared") },
                        { L.e(TAG, "Unable to clear data - $it") }
                )
    }
}
