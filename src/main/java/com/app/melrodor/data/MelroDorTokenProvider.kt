/*
 * Supplies the network layer's token by reading the stored user token on each access, so a newly
 * saved token takes effect at once.
 */
package com.app.melrodor.data

import com.zaldavio.kutility.network.TokenProvider

import javax.inject.Inject

import storage.PreferenceStorage

class MelroDorTokenProvider @Inject constructor(val storage: PreferenceStorage) : TokenProvider {
    override val token: String
        get() = storage.userToken
}
