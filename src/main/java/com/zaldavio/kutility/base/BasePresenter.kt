/*
 * Collects RxJava disposables registered by a presenter and disposes all of them when the
 * presenter is destroyed. The disposal happens before the base onDestroy runs.
 */
package com.zaldavio.kutility.base

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import io.reactivex.disposables.Disposable

abstract class BasePresenter<VIEW : MvpView> : MvpPresenter<VIEW>() {
    /**
     * stopAll leaves disposed entries in the list; only disconnect removes an entry.
     */
    private val disposables: MutableList<Disposable> = ArrayList()
    protected fun connect(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * The same, called on the subscription: `subscribe(...).connect()`.
     */
    @JvmName("connectSubscription")
    protected fun Disposable.connect() = connect(this)

    /**
     * This only stops tracking the disposable and does not dispose it, so the caller keeps
     * ownership.
     */
    protected fun disconnect(disposable: Disposable) {
        disposables.remove(disposable)
    }

    protected fun stopAll() {
        for (disposable in disposables) {
            // Entries that are already disposed are skipped.
            if (! disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    override fun onDestroy() {
        stopAll()
        super.onDestroy()
    }
}
