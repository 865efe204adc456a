package chapters.authorization.mvp.model

import io.reactivex.Single
import models.ClientData
import network.responses.base.RegistrationResponse

/**
 * Asks the server to register a client and delivers its response as a single asynchronous value.
 */
interface RegistrationInteractor {
    fun registerClient(data: ClientData): Single<RegistrationResponse>
}
