/*
 * Lets Moxy fill the fragment's contactsPresenter field. getPresenterFields returns one
 * PresenterField under the tag "contactsPresenter". Moxy gets the instance through
 * providePresenter, which defers to the fragment's own providePresenter, and then calls bind to
 * cast and store it.
 */
package com.melrodor.contacts

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `MultipleContactsListFragment$$PresentersBinder` : PresenterBinder<com.melrodor.contacts.MultipleContactsListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<com.melrodor.contacts.MultipleContactsListFragment>> {
        val res = java.util.ArrayList<PresenterField<com.melrodor.contacts.MultipleContactsListFragment>>(1)
        res.add(contactsPresenterBinder())
        return res
    }

    inner class contactsPresenterBinder : PresenterField<com.melrodor.contacts.MultipleContactsListFragment>("contactsPresenter", null, com.melrodor.contacts.ContactListPresenter::class.java) {
        override fun bind(delegated: com.melrodor.contacts.MultipleContactsListFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type arrives under this
            // tag.
            delegated.contactsPresenter = presenter as com.melrodor.contacts.ContactListPresenter
        }

        override fun providePresenter(delegated: com.melrodor.contacts.MultipleContactsListFragment): MvpPresenter<*> {
            return delegated.providePresenter()
        }

    }
}
