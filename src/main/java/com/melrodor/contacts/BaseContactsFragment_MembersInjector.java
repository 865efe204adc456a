/*
 * On each injectMembers call, one ContactListPresenter is taken from the stored provider and
 * written to the fragment's contactsPresenter field.
 */
package com.melrodor.contacts;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the contacts presenter of any BaseContactsFragment subclass.
 */
public final class BaseContactsFragment_MembersInjector implements MembersInjector<BaseContactsFragment> {
    private final Provider<ContactListPresenter> contactsPresenterProvider;

    public BaseContactsFragment_MembersInjector(Provider<ContactListPresenter> contactsPresenterProvider) {
        this.contactsPresenterProvider = contactsPresenterProvider;
    }

    public static MembersInjector<BaseContactsFragment> create(Provider<ContactListPresenter> contactsPresenterProvider) {
        return new BaseContactsFragment_MembersInjector(contactsPresenterProvider);
    }

    @Override
    public void injectMembers(BaseContactsFragment instance) {
        injectContactsPresenter(instance, contactsPresenterProvider.get());
    }

    /**
     * Writes the given presenter with no null check, so a null from the provider ends up in the
     * field; the field must be visible from this package.
     */
    public static void injectContactsPresenter(BaseContactsFragment instance, ContactListPresenter contactsPresenter) {
        instance.contactsPresenter = contactsPresenter;
    }
}
