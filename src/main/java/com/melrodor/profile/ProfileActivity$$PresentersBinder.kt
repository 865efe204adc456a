/*
 * Lets the MVP library fill ProfileActivity's single presenter field: it obtains the instance
 * through providePresenter, which returns the activity's injected presenter, then hands it to bind
 * to store.
 */
package com.melrodor.profile

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ProfileActivity$$PresentersBinder` : PresenterBinder<ProfileActivity>() {
    override fun getPresenterFields(): List<PresenterField<ProfileActivity>> {
        val fields = ArrayList<PresenterField<ProfileActivity>>(1)
        fields.add(presenterBinder())
        return fields
    }

    inner class presenterBinder : PresenterField<ProfileActivity>("presenter", null, ProfilePresenter::class.java) {

        override fun bind(activity: ProfileActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if the library passes null or a presenter of another type.
            activity.presenter = presenter as ProfilePresenter
        }

        override fun providePresenter(activity: ProfileActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
