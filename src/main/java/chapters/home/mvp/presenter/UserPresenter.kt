/*
 * Loads the current user's profile through an injected AppApi. It composes progressManagingSingle
 * over the view state and routes the profile or the error to the view. The subscription goes to
 * connect.
 */
package chapters.home.mvp.presenter

import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.progressManagingSingle
import com.arellomobile.mvp.InjectViewState
import io.reactivex.functions.Consumer
import javax.inject.Inject
import network.AppApi

@InjectViewState
class UserPresenter @Inject constructor(private val appApi: AppApi) :
        BasePresenter<UserPresenterView>() {

    fun requestProfile(clientId: String) {
        // The request uses myInfo with no arguments, so the clientId parameter does not affect
        // what is fetched.
        connect(appApi.myInfo
                .compose(progressManagingSingle(viewState))
                .subscribe(Consumer { profile ->
                    viewState.onProfileReturned(profile)
                }, Consumer { error ->
                    viewState.onRequestError(error)
                }))
    }

}
