/*
 * Tells the MVP library how to create and inject the single presenter of
 * LocalContactDetailActivity. getPresenterFields lists one field named addContactPresenter. The
 * library calls providePresenter to build a new AddContactPresenter and calls bind to assign it to
 * the activity's property.
 */
package chapters.contacts

import chapters.home.mvp.presenter.AddContactPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `LocalContactDetailActivity$$PresentersBinder` : PresenterBinder<LocalContactDetailActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<LocalContactDetailActivity>> {
        val presenters = ArrayList<PresenterField<LocalContactDetailActivity>>(1)
        presenters.add(addContactPresenterBinder())
        return presenters
    }

    inner class addContactPresenterBinder : PresenterField<LocalContactDetailActivity>("addContactPresenter", null, AddContactPresenter::class.java) {
        override fun bind(contactDetailActivity: LocalContactDetailActivity?, presenter: MvpPresenter<*>?) {
            // The cast throws if the library hands over a presenter of another type.
            contactDetailActivity?.addContactPresenter = presenter as AddContactPresenter
        }

        override fun providePresenter(contactDetailActivity: LocalContactDetailActivity?): MvpPresenter<*> {
            return AddContactPresenter()
        }
    }
}
