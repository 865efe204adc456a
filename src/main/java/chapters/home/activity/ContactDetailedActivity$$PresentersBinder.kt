/*
 * Tells the MVP library which presenter field ContactDetailedActivity has and how to fill it:
 * getPresenterFields returns a one-entry list whose field creates a new DetailedContactPresenter
 * and assigns it to the activity's presenter property.
 */
package chapters.home.activity

import chapters.home.mvp.presenter.DetailedContactPresenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ContactDetailedActivity$$PresentersBinder` : PresenterBinder<ContactDetailedActivity>() {

    override fun getPresenterFields(): List<PresenterField<ContactDetailedActivity>> {
        val keys = ArrayList<PresenterField<ContactDetailedActivity>>(1)
        keys.add(presenterBinder())
        return keys
    }

    inner class presenterBinder :
        PresenterField<ContactDetailedActivity>("presenter", null, DetailedContactPresenter::class.java) {
        override fun bind(view: ContactDetailedActivity, presenter: MvpPresenter<*>) {
            // The cast expects the library to pass back the presenter that providePresenter
            // created, and any other type throws ClassCastException.
            view.presenter = presenter as DetailedContactPresenter
        }

        override fun providePresenter(delegateView: ContactDetailedActivity): MvpPresenter<*> {
            return DetailedContactPresenter()
        }
    }
}
