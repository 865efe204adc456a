/*
 * Lets Moxy manage the outgoing-call activity's presenter. getPresenterFields lists a single field
 * tagged "presenter", whose binder builds the presenter and then assigns it to the activity.
 */
package chapters.calls

import chapters.calls.mvp.BaseCallPresenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `OutgoingCallActivity$$PresentersBinder` : PresenterBinder<OutgoingCallActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<OutgoingCallActivity>> {
        val presenters = ArrayList<PresenterField<OutgoingCallActivity>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<OutgoingCallActivity>(
            "presenter",
            null,
            BaseCallPresenter::class.java
    ) {
        override fun bind(target: OutgoingCallActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException for any other presenter type, but accepts a
            // subclass of BaseCallPresenter.
            target.presenter = presenter as BaseCallPresenter
        }

        /**
         * The @ProvidePresenter method is declared in BaseCallActivity, not in this class, so a new
         * BaseCallPresenter is built here, as for IncomingCallActivity.
         */
        override fun providePresenter(delegated: OutgoingCallActivity): MvpPresenter<*> {
            // The presenter is built with its no-argument constructor, so nothing is injected into
            // it here.
            return BaseCallPresenter()
        }
    }
}
