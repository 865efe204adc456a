/*
 * Tells the Moxy MVP framework how to fill the activity's presenter field. It declares one
 * PresenterField named "presenter" with a null tag, creates a fresh BaseCallPresenter through
 * providePresenter, and writes it back to the activity in bind.
 */
package chapters.calls

import chapters.calls.mvp.BaseCallPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `IncomingCallActivity$$PresentersBinder` : PresenterBinder<IncomingCallActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<IncomingCallActivity>> {
        var presenters = mutableListOf<PresenterField<IncomingCallActivity>>(
            presenterBinder()
        )
        return presenters
    }
    inner class presenterBinder: PresenterField<IncomingCallActivity>(
        "presenter",
        null,
        BaseCallPresenter::class.java
    ) {
        override fun bind(target: IncomingCallActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the presenter coming from providePresenter below, which returns a
            // BaseCallPresenter.
            target.presenter = presenter as BaseCallPresenter
        }

        override fun providePresenter(delegateTarget: IncomingCallActivity): MvpPresenter<*> {
            return BaseCallPresenter()
        }

    }

}
