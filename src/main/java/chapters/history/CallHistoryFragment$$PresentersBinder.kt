/*
 * Tells Moxy how to create and assign the fragment's one presenter. getPresenterFields returns a
 * single field descriptor: its providePresenter asks the fragment for the instance, and its bind
 * casts that instance and stores it in the fragment's presenter property.
 */
package chapters.history

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

/**
 * Binds the fragment's presenter field for Moxy.
 */
class `CallHistoryFragment$$PresentersBinder` : PresenterBinder<CallHistoryFragment>() {

    inner class presenterBinder : PresenterField<CallHistoryFragment>(
            "presenter",
            null,
            CallHistoryPresenter::class.java
    ) {
        override fun bind(target: CallHistoryFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CallHistoryPresenter
        }

        /**
         * Creation is handed to the fragment, which returns the instance Dagger injected into it.
         */
        override fun providePresenter(delegated: CallHistoryFragment): MvpPresenter<*> = delegated.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<CallHistoryFragment>> {
        val presenters = ArrayList<PresenterField<CallHistoryFragment>>(1)

        presenters.add(presenterBinder())

        return presenters
    }
}
