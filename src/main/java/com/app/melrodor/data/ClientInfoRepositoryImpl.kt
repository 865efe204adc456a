package com.app.melrodor.data

import android.content.Context

import com.melrodor.client.ClientInfoRepository

import storage.DataStorageManager

class ClientInfoRepositoryImpl(private val context: Context) : ClientInfoRepository {
    override fun getClientToken(): String {
        return DataStorageManager.getPreferenceStorage(context).userToken
    }

    override fun setClientId(clientId: String) {
        return DataStorageManager.getPreferenceStorage(context).saveClientAuthId(clientId)
    }

    override fun getClientId(): String {
        return DataStorageManager.getPreferenceStorage(context).clientAuthId
    }

    override fun getClientPhone(): String {
        return DataStorageManager.getPreferenceStorage(context).userPhone
    }

    override fun setClientPhone(phone: String) {
        return DataStorageManager.getPreferenceStorage(context).saveUserPhone(phone)
    }
}
