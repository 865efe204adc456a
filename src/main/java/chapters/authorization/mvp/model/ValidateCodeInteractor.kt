/*
 * Passes the phone and the entered code straight to the login endpoint, and callers receive the
 * LoginResponse unchanged, with no mapping or side effects.
 */
package chapters.authorization.mvp.model

import io.reactivex.Single
import javax.inject.Inject
import network.AppApi
import network.responses.base.LoginResponse

class ValidateCodeInteractor @Inject constructor(private val appApi: AppApi) {

    fun validateCode(phone: String, code: String): Single<LoginResponse> = appApi.login(phone, code)
}
