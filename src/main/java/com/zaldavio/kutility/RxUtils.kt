/*
 * Supplies RxJava transformers that tie a BaseMvpView's progress indicator to a stream's lifetime:
 * showProgress on subscription and hideProgress on termination, with results delivered on the
 * Android main thread.
 */
package com.zaldavio.kutility

import com.zaldavio.kutility.base.mvp.BaseMvpView
import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * There is no subscribeOn here, so upstream work stays on the subscriber's thread. doOnSubscribe
 * precedes observeOn and doOnTerminate follows it, so hideProgress runs on the main thread.
 */
fun <U> progressManagingFlowable(view: BaseMvpView) = FlowableTransformer<U, U> { it ->
    it.doOnSubscribe { view.showProgress() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { view.hideProgress() }
}

fun <U> progressManagingSingle(view: BaseMvpView) = SingleTransformer<U, U> { it ->
    it.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showProgress() }
            .doOnError { view.hideProgress() }
            .doOnSuccess { view.hideProgress() }
}

fun <U> progressManagingObservable(view: BaseMvpView) = ObservableTransformer<U, U> {
    // doOnSubscribe and doOnTerminate sit after subscribeOn and observeOn, so showProgress runs on
    // the subscribing thread and hideProgress on the main thread.
    it.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showProgress() }
            .doOnTerminate { view.hideProgress() }
}
