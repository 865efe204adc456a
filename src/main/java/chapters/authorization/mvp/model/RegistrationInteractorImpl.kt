/*
 * Sends the client's phone and tariff value, converted to a string, to the register endpoint. A
 * request-SMS statistics event is recorded only when the call succeeds; failures pass through
 * without the event.
 */
package chapters.authorization.mvp.model

import android.content.Context
import com.zaldavio.kutility.metrica.RequestSmsEvent
import com.zaldavio.kutility.metrica.StatHelper
import io.reactivex.Single
import javax.inject.Inject
import models.ClientData
import network.AppApi
import network.responses.base.RegistrationResponse

class RegistrationInteractorImpl @Inject constructor(private val appApi: AppApi, private val context: Context) : RegistrationInteractor {

    override fun registerClient(data: ClientData): Single<RegistrationResponse> =
            appApi.register(data.phone, data.tariff.value.toString())
                    .doOnSuccess {
                        StatHelper.sendEvent(RequestSmsEvent(context))
                    }
}
