/*
 * Stores one ContactListPresenter provider and, each time injectMembers runs, takes a presenter
 * from it and assigns it to the fragment's contactsPresenter field.
 */
package com.melrodor.contacts;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fragment's contacts presenter, which its providePresenter later hands to Moxy.
 */
public final class MultipleContactsListFragment_MembersInjector implements MembersInjector<MultipleContactsListFragment> {
    private final Provider<ContactListPresenter> contactsPresenterProvider;

    public MultipleContactsListFragment_MembersInjector(Provider<ContactListPresenter> contactsPresenterProvider) {
        this.contactsPresenterProvider = contactsPresenterProvider;
    }

    public static MembersInjector<MultipleContactsListFragment> create(Provider<ContactListPresenter> contactsPresenterProvider) {
        return new MultipleContactsListFragment_MembersInjector(contactsPresenterProvider);
    }

    @Override
    public void injectMembers(MultipleContactsListFragment instance) {
        // Whatever the provider returns, null included, is stored; nothing here checks it.
        injectContactsPresenter(instance, contactsPresenterProvider.get());
    }

    /**
     * Usable on its own to set a chosen presenter; each call overwrites the field.
     */
    public static void injectContactsPresenter(MultipleContactsListFragment instance, ContactListPresenter contactsPresenter) {
        instance.contactsPresenter = contactsPresenter;
    }
}
