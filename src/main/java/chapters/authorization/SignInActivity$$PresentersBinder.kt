/*
 * Tells the MVP library that SignInActivity has one presenter field: it creates a new
 * SignInPresenter when one is needed and assigns whatever presenter it is handed to the activity's
 * presenter property.
 */
package chapters.authorization

import chapters.authorization.mvp.presenter.SignInPresenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

import java.util.ArrayList

class `SignInActivity$$PresentersBinder` : PresenterBinder<SignInActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<SignInActivity>> {
        val presenters = ArrayList<PresenterField<SignInActivity>>(1)
        return presenters.apply { add(presenterBinder()) }
    }

    inner class presenterBinder : PresenterField<SignInActivity>(
        "presenter",
        null,
        SignInPresenter::class.java
    ) {

        override fun bind(target: SignInActivity, presenter: MvpPresenter<*>) {
            // The cast works only for a SignInPresenter, the class named above; any other
            // presenter type throws ClassCastException.
            target.presenter = presenter as SignInPresenter
        }

        override fun providePresenter(delegateView: SignInActivity): MvpPresenter<*> {
            return SignInPresenter()
        }
    }
}
