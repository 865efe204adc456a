/*
 * A contract for the dialer's data: the account balance, bonus balance, bonus increment and the
 * price of calling a number.
 */
package chapters.home.mvp.model

import io.reactivex.Single

import models.Balance
import models.CalledPrice

interface DialerInteractor {

    fun getBalance(clientId: String): Single<Balance>

    fun getBonusBalance(): Single<Float>

    val bonusIncrement: Single<Float>

    fun getCallPrice(clientId: String, calledNumber: String): Single<CalledPrice>
}
