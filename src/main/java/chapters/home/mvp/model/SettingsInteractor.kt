/*
 * Uploads a user's avatar file through NetApiClient and emits the stored file's description.
 */
package chapters.home.mvp.model

import com.melrodor.network.response.UserFileResponse

import io.reactivex.Single

import java.io.File

import network.NetApiClient

class SettingsInteractor {

    fun updateAvatar(clientId: String, file: File): Single<UserFileResponse> {

        // If the reply carries no file, an empty UserFileResponse() is emitted instead of a null.
        return NetApiClient
                .updateAvatar(clientId, file)
                .map { it.file ?: UserFileResponse() }
    }
}
