/*
 * Declares the code-check screen callbacks for a correct code, a wrong code, registration and a
 * general error.
 */
package chapters.authorization.mvp.view

import com.zaldavio.kutility.base.mvp.BaseMvpView
import com.arellomobile.mvp.MvpView

import network.responses.base.LoginResponse

interface ValidateCodeView : MvpView, BaseMvpView {

    fun isCodeSuccess(data: LoginResponse)

    fun onWrongCode()

    fun onRegistered(phone: String)

    fun onError()

}
