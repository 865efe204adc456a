/*
 * Lets Moxy create the activity's registration presenter and attach it to the activity.
 * getPresenterFields reports one field. That field's binder fetches the presenter from the
 * activity's own provider method, then writes it into the activity's registrationPresenter field.
 */
package chapters.authorization

import chapters.authorization.mvp.presenter.RegistrationPresenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `SimpleRegistrationActivity$$PresentersBinder` : PresenterBinder<SimpleRegistrationActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<SimpleRegistrationActivity>> {
        // The capacity of 1 matches the single presenter field this activity declares.
        val presenters = ArrayList<PresenterField<SimpleRegistrationActivity>>(1)
        presenters.add(registrationPresenterBinder())
        return presenters
    }

    inner class registrationPresenterBinder : PresenterField<SimpleRegistrationActivity>(
            "registrationPresenter",
            null,
            RegistrationPresenter::class.java
    ) {
        override fun bind(target: SimpleRegistrationActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed in.
            target.registrationPresenter = presenter as RegistrationPresenter
        }

        /**
         * Hands out the injected presenter, so the activity must be injected before this is called.
         */
        override fun providePresenter(delegated: SimpleRegistrationActivity): MvpPresenter<*> {
            return delegated.provideRegistrationPresenter()
        }
    }
}
