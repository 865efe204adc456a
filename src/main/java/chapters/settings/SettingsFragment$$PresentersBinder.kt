/*
 * Tells the MVP library how to fill the two presenter fields of SettingsFragment.
 * getPresenterFields returns one field object per presenter, and for each the library calls
 * providePresenter to get an instance and then bind to store it on the fragment.
 */
package chapters.settings

import chapters.home.mvp.presenter.SettingsPresenter
import chapters.home.mvp.presenter.UserPresenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

open class `SettingsFragment$$PresentersBinder` : PresenterBinder<SettingsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<SettingsFragment>> {
        // Sized for exactly the two fields added below.
        val presenters = ArrayList<PresenterField<SettingsFragment>>(2)
        presenters.add(presenterBinder())
        presenters.add(userPresenterBinder())
        return presenters
    }


    inner class userPresenterBinder : PresenterField<SettingsFragment>(
            "userPresenter",null, UserPresenter::class.java) {
        override fun bind(target: SettingsFragment, presenter: MvpPresenter<*>) {
            target.userPresenter = presenter as UserPresenter
        }

        /**
         * Returns the instance the fragment already holds from injection instead of building a new
         * one.
         */
        override fun providePresenter(delegateTarget: SettingsFragment): MvpPresenter<*> {
            return delegateTarget.provideUserPresenter()
        }
    }

    inner class presenterBinder : PresenterField<SettingsFragment>(
            "presenter",null, SettingsPresenter::class.java) {
        override fun bind(target: SettingsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SettingsPresenter
        }

        override fun providePresenter(delegateTarget: SettingsFragment): MvpPresenter<*> {
            // Builds a new presenter with no arguments each time one is asked for.
            return SettingsPresenter()
        }
    }
}
