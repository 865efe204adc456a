/*
 * Turns TextView edits into RxJava streams by attaching TextWatchers that push each callback into
 * an emitter. onTextChanges registers its watcher as soon as it is called and feeds a
 * PublishSubject, so subscribers see only the changes made after they subscribe. The other two
 * functions register a watcher for each subscription and remove it when that subscription is
 * disposed.
 */
package com.zaldavio.kutility.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

fun TextView.onTextChanges(): Flowable<TextChangesEvent> {
    val emitter = PublishSubject.create<TextChangesEvent>()

    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The watcher's before count is passed to the event's end parameter.
            emitter.onNext(TextChangesEvent(s, start, before, count))
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })

    // LATEST keeps only the newest event while a slow subscriber catches up.
    return emitter.toFlowable(BackpressureStrategy.LATEST)
}

fun TextView.afterTextChanges(): Observable<AfterTextChangesEvent> {
    return Observable.create { emitter ->
        val textWatcher =
            object : TextWatcherImpl() {
                override fun afterTextChanged(s: Editable?) {
                    emitter.onNext(AfterTextChangesEvent(s))
                }
            }
        addTextChangedListener(textWatcher)
        emitter.setCancellable { removeTextChangedListener(textWatcher) }
    }
}

fun TextView.afterTextChangesString(): Observable<String> {
    return Observable.create { emitter ->
        val textWatcher =
            object : TextWatcherImpl() {
                override fun afterTextChanged(s: Editable?) {
                    // Emits a String snapshot of the Editable instead of the mutable Editable
                    // itself.
                    emitter.onNext(s.toString())
                }
            }
        addTextChangedListener(textWatcher)
        emitter.setCancellable { removeTextChangedListener(textWatcher) }
    }
}
