/*
 * Lets Moxy attach HomeActivity's presenter. The single field binder, tagged "presenter", gets the
 * presenter from the activity's providePresenter and writes it back into the activity's presenter
 * field through bind.
 */
package chapters.home.activity

import chapters.home.mvp.presenter.HomePresenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `HomeActivity$$PresentersBinder` : PresenterBinder<HomeActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<HomeActivity>> {
        // Sized for the one presenter field HomeActivity declares.
        val presenters = ArrayList<PresenterField<HomeActivity>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<HomeActivity>(
            "presenter",
            null,
            HomePresenter::class.java
    ) {
        override fun bind(target: HomeActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is passed in.
            target.presenter = presenter as HomePresenter
        }

        /**
         * Hands out the injected presenter, so the activity must be injected before this is called.
         */
        override fun providePresenter(delegated: HomeActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
