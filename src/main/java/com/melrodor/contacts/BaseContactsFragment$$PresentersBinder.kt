/*
 * Moxy presenter binder for BaseContactsFragment. It reports one presenter field. That field gets
 * its presenter from the fragment's providePresenter method and writes the result back into
 * contactsPresenter.
 */
package com.melrodor.contacts

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import java.util.ArrayList

class `BaseContactsFragment$$PresentersBinder` : PresenterBinder<BaseContactsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<BaseContactsFragment>> {
        // Sized for exactly one entry, because the fragment declares one @InjectPresenter field.
        val list = ArrayList<PresenterField<BaseContactsFragment>>(1)
        list.add(contactsPresenterBinder())
        return list
    }

    /**
     * Tagged "contactsPresenter" with a null presenter id and typed as ContactListPresenter.
     */
    inner class contactsPresenterBinder :
        PresenterField<BaseContactsFragment>("contactsPresenter", null, ContactListPresenter::class.java) {
        override fun bind(target: BaseContactsFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter returns a ContactListPresenter.
            target.contactsPresenter = presenter as ContactListPresenter
        }

        override fun providePresenter(target: BaseContactsFragment): MvpPresenter<*> {
            // Delegates to the fragment, which returns its Dagger-injected instance rather than
            // building a new one.
            return target.providePresenter()
        }
    }
}
