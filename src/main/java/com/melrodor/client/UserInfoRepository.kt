/*
 * Contract for user data. It resolves a client's profile and syncs a list of phone numbers, both
 * as RxJava Singles. It also opens a contact's details screen from a given activity.
 */
package com.melrodor.client

import android.app.Activity
import com.melrodor.contacts.SyncContactItem
import com.melrodor.db.contacts.LocalContactDbo
import io.reactivex.Single

interface UserInfoRepository {
    fun resolveClientInfo(clientId: String): Single<ClientInfoViewModel>

    fun openContactDetailsScreen(activity: Activity, contact: LocalContactDbo)

    fun syncContacts(phones: List<String>): Single<List<SyncContactItem>>
}
