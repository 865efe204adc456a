package chapters.authorization.mvp.model

import io.reactivex.Single
import models.ClientCredentials
import network.responses.base.ResultModel

/**
 * Signs in with a login and password and emits the result model that wraps the client credentials.
 */
interface SignInInteractor {
    fun signInRequest(login: String, pass: String): Single<ResultModel<ClientCredentials>>
}
