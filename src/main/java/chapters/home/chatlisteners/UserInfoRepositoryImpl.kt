/*
 * Supplies the chat module with user data from the network. It converts fetched client info into a
 * view model, reduces a contact sync response to its phone entries, and picks which detail screen
 * opens for a local contact.
 */
package chapters.home.chatlisteners

import android.app.Activity
import chapters.contacts.LocalContactDetailActivity
import com.melrodor.client.ClientInfoViewModel
import com.melrodor.client.UserInfoRepository
import com.melrodor.contacts.SyncContactItem
import com.melrodor.db.contacts.LocalContactDbo
import com.melrodor.profile.ProfileActivity
import io.reactivex.Single
import models.SyncContactList
import network.AppApi
import network.NetApiClient

class UserInfoRepositoryImpl(private val appApi: AppApi) : UserInfoRepository {
    override fun resolveClientInfo(clientId: String): Single<ClientInfoViewModel> {
        return appApi.getUserInfo(clientId)
                .map { userInfo -> userInfo.convertToViewModel() }
    }

    override fun syncContacts(phones: List<String>): Single<List<SyncContactItem>> {
        return NetApiClient.syncContacts(phones)
                .map {
                    // A missing result or data falls back to a fresh SyncContactList, so the next
                    // map reads phones from that object instead of failing on null.
                    it.result?.data ?: SyncContactList()
                }.map {
                    it.phones
                }
    }

    override fun openContactDetailsScreen(activity: Activity, contact: LocalContactDbo) {
        // A null or empty clientId opens the local contact screen; any other value opens the
        // profile screen for that contact.
        if (contact.clientId.isNullOrEmpty()) {
            LocalContactDetailActivity.launch(activity, contact)
        } else {
            ProfileActivity.launch(activity, contact)
        }
    }
}
