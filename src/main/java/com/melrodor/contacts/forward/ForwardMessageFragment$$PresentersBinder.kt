/*
 * Moxy presenter binder for ForwardMessageFragment. It declares exactly one presenter field,
 * tagged "presenter" and typed ForwardMessagePresenter. Moxy obtains the instance through the
 * fragment's providePresenter, then binds it back by casting and assigning it to the fragment's
 * presenter property.
 */
package com.melrodor.contacts.forward

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `ForwardMessageFragment$$PresentersBinder` : PresenterBinder<ForwardMessageFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<ForwardMessageFragment>> {
        // Capacity 1 matches the single field added.
        val presenterFields = ArrayList<PresenterField<ForwardMessageFragment>>(1)
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<ForwardMessageFragment>("presenter", null,
            ForwardMessagePresenter::class.java) {
        override fun bind(target: ForwardMessageFragment, presenter: MvpPresenter<*>) {
            // If the presenter has any other type, this cast throws ClassCastException.
            target.presenter = presenter as ForwardMessagePresenter
        }

        override fun providePresenter(target: ForwardMessageFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
