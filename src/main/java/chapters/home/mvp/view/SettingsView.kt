/*
 * Settings screen contract: user data results, avatar results and request errors, on top of
 * BaseMvpView.
 */
package chapters.home.mvp.view

import com.zaldavio.kutility.base.mvp.BaseMvpView
import com.melrodor.network.response.UserFileResponse
import models.ClientInfo

interface SettingsView : BaseMvpView {

    fun onUpdateUser(user: ClientInfo)

    fun onAvatarUpdated(response: UserFileResponse?)

    fun onRequestError(throwable: Throwable)
}
