/*
 * Supplies dialer data from two network sources. Bonus values come straight from the injected
 * AppApi. Balance and call price come from NetApiClient, and each takes the first entry of a
 * checked result list.
 */
package chapters.home.mvp.model

import io.reactivex.Single

import javax.inject.Inject

import models.Balance
import models.CalledPrice

import network.AppApi
import network.NetApiClient
import network.fetchErrorIfOccured

/**
 * AppApi is supplied by constructor injection.
 */
class DialerInteractorImpl @Inject constructor(
        val appApi: AppApi
) : DialerInteractor {

    /**
     * TODO: Добавить кэширование бонусов
     */

    override val bonusIncrement: Single<Float>
        get() = appApi.getBonusIncrement()

    override fun getBonusBalance(): Single<Float> {

        return appApi.getBonus()
    }

    override fun getCallPrice(clientId: String, calledNumber: String): Single<CalledPrice> {

        // The reply's result is passed to fetchErrorIfOccured, then the first element is taken. An
        // empty list yields a default CalledPrice() instead of an error.
        return NetApiClient
                .getCallPrice(clientId, calledNumber)
                .map { it.result }
                .flatMap { fetchErrorIfOccured(it).map { list -> list.firstOrNull() ?: CalledPrice() } }
    }

    override fun getBalance(clientId: String): Single<Balance> {

        // This follows the same path as getCallPrice. An empty result list becomes a default
        // Balance().
        return NetApiClient
                .getBalance(clientId)
                .map { it.result }
                .flatMap { fetchErrorIfOccured(it).map { list -> list.firstOrNull() ?: Balance() } }
    }
}
