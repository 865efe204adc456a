/*
 * Runs the call history requests on the IO scheduler and reports each result to CallHistoryView on
 * the main thread. loadCalls fetches calls for the current client and attaches local contacts by
 * phone. deleteCall and deleteAll hide calls on the server, and the view removes them locally only
 * after success. Every subscription is passed to connect, and every failure goes to
 * onRequestError.
 */
package chapters.history

import com.zaldavio.kutility.base.BasePresenter
import com.arellomobile.mvp.InjectViewState
import com.melrodor.base.Config
import com.melrodor.client.ClientInfoRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import network.AppApi
import storage.PreferenceStorage

@InjectViewState
class CallHistoryPresenter @Inject constructor(
        private val appApi: AppApi,
        private val clientInfoRepository: ClientInfoRepository,
        private val dataStorage: PreferenceStorage,
        private val config: Config
) : BasePresenter<CallHistoryView>() {

    fun loadCalls() {
        // The map step runs on the io thread set by subscribeOn, including one blocking contact
        // lookup per call; only the subscribe callbacks run on the main thread.
        appApi.callHistory(clientInfoRepository.clientId, 50)
                .map { calls ->
                    // Attach the matching local contact to each call
                    calls.forEach { call ->
                        call.contact = config.getContactsRepository().findByPhoneBlocking(call.phone)
                    }
                    calls
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ history ->
                    viewState.onCallHistoryLoaded(history)
                }, {
                    viewState.onRequestError(it)
                })
                .connect()
    }

    fun deleteCall(callId: Int) {
        appApi.hideCall(callId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The id captured from the argument is reused, so the view removes the same
                    // row it asked to delete.
                    viewState.onCallDeleted(callId)
                }, {
                    viewState.onRequestError(it)
                })
                .connect()
    }

    fun deleteAll() {
        appApi.hideCalls()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onCallsDeleted()
                }, {
                    viewState.onRequestError(it)
                })
                .connect()
    }

    fun clearMissedCalls() {
        // Only resets the local flag; nothing is sent to the server.
        dataStorage.missedCalls = false
    }
}
