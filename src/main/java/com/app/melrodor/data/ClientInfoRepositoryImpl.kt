/*
 * Exposes the client's token, auth id and phone as properties backed by preference storage. Each
 * get or set fetches that storage again, so nothing is cached in this class, and the token can
 * only be read.
 */
package com.app.melrodor.data

import android.content.Context

import com.melrodor.client.ClientInfoRepository

import storage.DataStorageManager

class ClientInfoRepositoryImpl(private val context: Context) : ClientInfoRepository {
    override val clientToken: String
        get() = DataStorageManager.getPreferenceStorage(context).userToken

    override var clientId: String
        get() = DataStorageManager.getPreferenceStorage(context).clientAuthId
        set(clientId) = DataStorageManager.getPreferenceStorage(context).saveClientAuthId(clientId)

    override var clientPhone: String
        get() = DataStorageManager.getPreferenceStorage(context).userPhone
        set(phone) = DataStorageManager.getPreferenceStorage(context).saveUserPhone(phone)
}
