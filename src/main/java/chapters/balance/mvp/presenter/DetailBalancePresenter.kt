/*
 * Loads the client's balance and creates payment orders, passing each outcome to the view state.
 * Both requests follow one chain: a NetApiClient Single goes through fetchFromResponse and
 * progressManagingSingle(viewState) and is then subscribed. Success and error each go to one view
 * method, and the subscription is handed to connect.
 */
package chapters.balance.mvp.presenter

import chapters.balance.mvp.view.DetailBalanceView

import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.progressManagingSingle
import com.arellomobile.mvp.InjectViewState
import com.payu.payusdk.models.PayMethodType

import instruments.fetchFromResponse

import network.NetApiClient

@InjectViewState
class DetailBalancePresenter : BasePresenter<DetailBalanceView>() {

    fun requestPayment(clientId: String, payType: PayMethodType) {
        var subscribe = NetApiClient.addPayment(clientId)
                .compose(fetchFromResponse())
                .compose(progressManagingSingle(viewState))
                .subscribe({
                    // The pay type is never sent to the server; it is only passed through so the
                    // view gets it along with the new payment id.
                    viewState.paymentCreated(it.paymentId, payType)
                }, {
                    viewState.onRequestError(it)
                })

        connect(subscribe)
    }

    fun getBalance(clientId: String) {
        var subscribe = NetApiClient.getBalance(clientId)
                .compose(fetchFromResponse())
                .compose(progressManagingSingle(viewState))
                .subscribe({
                    viewState.updateBalance(it)
                }, {
                    viewState.onRequestError(it)
                })

        connect(subscribe)
    }
}
