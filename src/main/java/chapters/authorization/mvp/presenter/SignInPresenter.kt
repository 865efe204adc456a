/*
 * Sends a login and password to the sign-in interactor and reports the outcome to SignInView.
 * Progress is shown on subscription and hidden on success or error. The result or throwable then
 * reaches the view state, and connect takes the subscription.
 */
package chapters.authorization.mvp.presenter

import chapters.authorization.mvp.model.SignInInteractor
import chapters.authorization.mvp.model.SignInInteractorImpl
import chapters.authorization.mvp.view.SignInView

import com.zaldavio.kutility.base.BasePresenter
import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers

@InjectViewState
class SignInPresenter : BasePresenter<SignInView>() {

    /**
     * The interactor is built on the first doSignIn call, not when the presenter is constructed.
     */
    private val interactor: SignInInteractor by lazy { SignInInteractorImpl() }

    fun doSignIn(login: String, password: String) {
        val disposable = interactor.signInRequest(login, password)
                .doOnSubscribe {
                    viewState.showProgress()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    viewState.hideProgress()
                }
                .doOnError {
                    viewState.hideProgress()
                }
                .subscribe({
                    viewState.onSignInSuccess(it, login)
                }, {
                    viewState.onRequestError(it)
                })
        connect(disposable)
    }
}
