package chapters.authorization.mvp.presenter

import android.util.Log

import chapters.authorization.mvp.model.RegistrationInteractor

import com.zaldavio.kutility.base.BasePresenter
import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import models.ClientData

@InjectViewState
class RegistrationPresenter @Inject constructor(
    private val registrationInteractor: RegistrationInteractor
) : BasePresenter<RegistrationView>() {

    /**
     * Asks the server to send an SMS code to the client's phone. On success the view gets the
     * phone the server registered, so it can go on to the code screen.
     */
    fun registerUser(clientData: ClientData) {
        val disposable = registrationInteractor.registerClient(clientData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.showProgress()
            }
            .doOnSuccess {
                viewState.hideProgress()
            }
            .doOnError {
                viewState.hideProgress()
            }
            .subscribe({
                viewState.onRegistered(it.phone)
            }, {
                Log.e("RegistrationPresenter", it.message ?: "No error")
                viewState.onError()
            })
        connect(disposable)
    }
}
