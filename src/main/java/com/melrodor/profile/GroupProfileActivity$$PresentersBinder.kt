/*
 * Moxy presenter binder for GroupProfileActivity. It registers one PresenterField for the
 * activity's presenter property. Moxy gets the instance from the field's providePresenter, which
 * asks the activity. It then passes the instance to bind, which casts it and assigns it back to
 * the activity.
 */
package com.melrodor.profile

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

open class `GroupProfileActivity$$PresentersBinder` : PresenterBinder<GroupProfileActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<GroupProfileActivity>> {
        // Sized for the single field that is added below.
        val presenterFields: MutableList<PresenterField<GroupProfileActivity>> =
            java.util.ArrayList(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    open inner class presenterBinder() :
        PresenterField<GroupProfileActivity>(
            "presenter",
            null,
            GroupProfilePresenter::class.java
        ) {
        override fun bind(target: GroupProfileActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below only ever returns a
            // GroupProfilePresenter.
            target.presenter = presenter as GroupProfilePresenter
        }

        override fun providePresenter(delegated: GroupProfileActivity): MvpPresenter<*> {
            // Returns the activity's injected instance, so injection must already have happened.
            // GroupProfileActivity.onCreate calls inject() before super.onCreate for this reason.
            return delegated.providePresenter()
        }
    }
}
