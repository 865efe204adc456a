/*
 * Validates an entered code for a phone number and registers a client, with both interactors
 * injected through the constructor. Each method builds an Rx chain that shows progress on
 * subscription and hides it on success or error. The result goes to ValidateCodeView, and connect
 * takes the subscription.
 */
package chapters.authorization.mvp.presenter

import android.util.Log

import chapters.authorization.mvp.model.RegistrationInteractor
import chapters.authorization.mvp.model.ValidateCodeInteractor
import chapters.authorization.mvp.view.ValidateCodeView

import com.zaldavio.kutility.base.BasePresenter
import com.arellomobile.mvp.InjectViewState
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import models.ClientData

@InjectViewState
class ValidateCodePresenter @Inject constructor(
    private val validateCodeInteractor: ValidateCodeInteractor,
    private val registrationInteractor: RegistrationInteractor
) : BasePresenter<ValidateCodeView>() {

    fun validateCode(phone: String, code: String) {
        // An empty phone or code counts as a wrong code and sends no request. For example, code ""
        // calls onWrongCode at once.
        if (phone.isEmpty() || code.isEmpty()) {
            viewState.onWrongCode()
            return
        }
        val disposable = validateCodeInteractor.validateCode(phone, code)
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
                viewState.isCodeSuccess(it)
            }, {
                // toString logs "null" when the throwable has no message.
                Log.e("ValidateCode", it.message.toString())
                // HTTP 400 means the server rejected the entered code
                if (it is HttpException && it.code() == 400) {
                    // Every other failure, including network errors and other HTTP statuses, falls
                    // through to onError.
                    viewState.onWrongCode()
                } else {
                    viewState.onError()
                }
            })
        connect(disposable)
    }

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
                // The view gets the phone from the interactor's result, not from clientData.
                viewState.onRegistered(it.phone)
            }, {
                // The log falls back to "No error" when the throwable has no message.
                Log.e("RegistrationPresenter", it.message ?: "No error")
                // Every registration failure ends in onError. Unlike validateCode, it does not
                // check the HTTP status.
                viewState.onError()
            })
        connect(disposable)
    }
}
