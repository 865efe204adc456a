/*
 * Calls the static sign-in client and maps each response to its result field, so callers receive
 * only the ResultModel.
 */
package chapters.authorization.mvp.model

import io.reactivex.Single
import models.ClientCredentials
import network.NetApiClient
import network.responses.base.ResultModel

class SignInInteractorImpl : SignInInteractor {

    override fun signInRequest(login: String, pass: String): Single<ResultModel<ClientCredentials>> =
            NetApiClient.signIn(login, pass)
                    .map { it.result }
}
