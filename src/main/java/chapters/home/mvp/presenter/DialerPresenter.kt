/*
 * Drives a dialer screen: it fetches balance, call price and bonus data through an injected
 * interactor and pushes keypad and ad commands to the view state. Each network call ends on the
 * Android main thread before the view is touched, and its subscription goes to connect. The keypad
 * and ad methods make no request.
 */
package chapters.home.mvp.presenter

import chapters.home.mvp.model.DialerInteractor
import chapters.home.mvp.view.DialerView
import com.zaldavio.kutility.base.BasePresenter
import com.arellomobile.mvp.InjectViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import storage.PreferenceStorage
import ui.adapters.Key

@InjectViewState
class DialerPresenter @Inject constructor(val interactor: DialerInteractor,
                                          val storage: PreferenceStorage) : BasePresenter<DialerView>() {

    /**
     * Only observeOn is set here, so the thread the request runs on is whatever the interactor
     * chose; just balance.balance is forwarded.
     */
    fun getBalance(clientId: String) {
        connect(interactor.getBalance(clientId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ balance -> viewState.updateBalance(balance.balance) },
                        { viewState.onRequestError(it) }))
    }

    fun requestIncrement() {
        // The only call here that sets subscribeOn, to the io scheduler. Its errors are only
        // printed, so the view never gets onRequestError for this call.
        connect(interactor.bonusIncrement.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showBonusDialog(it) }, { error -> error.printStackTrace() })
        )
    }

    fun getCalledPrice(clientId: String, calledNumber: String) {
        // The price model is reduced to its price field before it reaches the view's getCallPrice.
        connect(interactor.getCallPrice(clientId, calledNumber).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ calledPriceModel -> viewState.getCallPrice(calledPriceModel.price) },
                        { error -> viewState.onRequestError(error) }))
    }

    fun buildDialer() {

        // Twelve keys in the order 1 to 9, then *, 0, #. The second string is empty for 1, *, 0
        // and #, and holds letter groups of three or four for the rest.
        val keys = listOf(
                Key("1", ""),
                Key("2", "ABC"),
                Key("3", "DEF"),
                Key("4", "GHI"),
                Key("5", "JKL"),
                Key("6", "MNO"),
                Key("7", "PQRS"),
                Key("8", "TUV"),
                Key("9", "WXYZ"),
                Key("*", ""),
                Key("0", ""),
                Key("#", "")
        )

        viewState.drawKeys(keys)
    }

    fun requestAd() {
        // Forwards straight to the view with no request or state check.
        viewState.showAD()
    }
}
