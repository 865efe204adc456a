/*
 * Process-wide event bus over a PublishSubject: send pushes an object to current subscribers, and
 * observeEvent narrows the stream to one class. Subscribers never receive events sent before they
 * subscribed.
 */
package instruments.rx_bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object RxBus {
    /**
     * toSerialized lets send be called from several threads without breaking the subject's call
     * order.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun send(any: Any) {
        bus.onNext(any)
    }

    fun toObservable(): Subject<Any> {
        return bus
    }

    fun <T> observeEvent(events: Class<T>): Observable<T>? {
        return bus.ofType(events)
    }
}
