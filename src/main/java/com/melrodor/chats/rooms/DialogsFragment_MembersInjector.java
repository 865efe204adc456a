/*
 * Keeps two providers and fills the fragment's presenter and contacts repository fields from them
 * each time injectMembers runs. Each static inject method writes one field and can also be called
 * on its own with a ready value.
 */
package com.melrodor.chats.rooms;

import com.melrodor.chats.rooms.mvp.DialogsPresenter;
import com.melrodor.repository.ContactsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter before the contacts repository; each call fetches both from the providers
 * again.
 */
public final class DialogsFragment_MembersInjector implements MembersInjector<DialogsFragment> {
    private final Provider<DialogsPresenter> dialogsPresenterProvider;
    private final Provider<ContactsRepository> contactsRepositoryProvider;

    public DialogsFragment_MembersInjector(Provider<DialogsPresenter> dialogsPresenterProvider, Provider<ContactsRepository> contactsRepositoryProvider) {
        this.dialogsPresenterProvider = dialogsPresenterProvider;
        this.contactsRepositoryProvider = contactsRepositoryProvider;
    }

    public static MembersInjector<DialogsFragment> create(Provider<DialogsPresenter> dialogsPresenterProvider, Provider<ContactsRepository> contactsRepositoryProvider) {
        return new DialogsFragment_MembersInjector(dialogsPresenterProvider, contactsRepositoryProvider);
    }

    @Override
    public void injectMembers(DialogsFragment instance) {
        // If the presenter provider throws, the next line never runs, so this call does not set
        // the repository either.
        injectDialogsPresenter(instance, dialogsPresenterProvider.get());
        injectContactsRepository(instance, contactsRepositoryProvider.get());
    }

    /**
     * Plain field write with no null check; a later call replaces the earlier value.
     */
    public static void injectDialogsPresenter(DialogsFragment instance, DialogsPresenter dialogsPresenter) {
        instance.dialogsPresenter = dialogsPresenter;
    }

    /**
     * Same for the repository: the value passed in is stored as is.
     */
    public static void injectContactsRepository(DialogsFragment instance, ContactsRepository contactsRepository) {
        instance.contactsRepository = contactsRepository;
    }
}
