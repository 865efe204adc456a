/*
 * Tells the MVP library which presenter fields DialerFragment has, how to get an instance for each
 * and how to assign it back. Each PresenterField carries the field name, a null tag and the
 * presenter class.
 */
package chapters.home.fragments

import chapters.home.mvp.presenter.AddContactPresenter
import chapters.home.mvp.presenter.DialerPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class DialerFragmentPresentersBinder : PresenterBinder<DialerFragment>() {
    override fun getPresenterFields(): List<PresenterField<DialerFragment>> {
        return ArrayList<PresenterField<DialerFragment>>(2).apply {
            add(presenterBinder())
            add(addContactPresenterBinder())
        }
    }

    inner class addContactPresenterBinder: PresenterField<DialerFragment>(
            "addContactPresenter",
            null,
            AddContactPresenter::class.java
    ) {
        override fun bind(target: DialerFragment, presenter: MvpPresenter<*>) {
            target.addContactPresenter = presenter as AddContactPresenter
        }

        override fun providePresenter(delegateTarget: DialerFragment): MvpPresenter<*> {
            // A new AddContactPresenter is built with its no-argument constructor.
            return AddContactPresenter()
        }
    }

    inner class presenterBinder: PresenterField<DialerFragment>(
            "presenter",
            null,
            DialerPresenter::class.java
    ) {
        override fun bind(target: DialerFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as DialerPresenter
        }

        override fun providePresenter(delegateTarget: DialerFragment): MvpPresenter<*> {
            // Takes the injected instance through the fragment's providePresenter instead of
            // constructing a new one.
            return delegateTarget.providePresenter()
        }
    }

}
