/*
 * Updates the signed-in client's avatar and name and reports the outcome to the view state. Each
 * method first reads the client id from the preference storage through the application instance.
 * The avatar upload goes through a lazily built interactor and ends on the main thread with no
 * progress handling. The name update calls NetApiClient directly and composes
 * progressManagingSingle.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.model.SettingsInteractor
import chapters.home.mvp.view.SettingsView
import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.progressManagingSingle
import com.arellomobile.mvp.InjectViewState
import instruments.MelroDorApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import models.ClientInfo
import network.NetApiClient
import storage.DataStorageManager

@InjectViewState
class SettingsPresenter : BasePresenter<SettingsView>() {

    private val interactor: SettingsInteractor by lazy {
        SettingsInteractor()
    }

    fun updateAvatar(file: File) {

        // The id is read again on every call, so a change in storage is picked up on the next
        // update.
        val clientId = DataStorageManager.getPreferenceStorage(MelroDorApplication.instance).clientAuthId

        connect(interactor.updateAvatar(clientId, file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> viewState.onAvatarUpdated(response) },
                        { error ->
                            error.printStackTrace()

                            // The stack trace is printed first and the same error is then passed
                            // to the view.
                            viewState.onRequestError(error)
                        }))
    }

    fun updateName(user: ClientInfo) {

        val clientId = DataStorageManager.getPreferenceStorage(MelroDorApplication.instance).clientAuthId

        // Bypasses the interactor and calls the network client directly.
        connect(NetApiClient.updateProfile(clientId, user)
                .compose(progressManagingSingle(viewState)).subscribe({
                    // The view receives the ClientInfo that was sent, not anything from the
                    // response.
                    viewState.onUpdateUser(user)
                }, { error -> viewState.onRequestError(error) }))
    }

}
