/*
 * Creates DialogInteractorImpl objects for Dagger from a room repository provider and a contacts
 * repository provider. Each get() resolves both providers and builds a new interactor.
 * newDialogInteractorImpl does the same from ready instances.
 */
package com.melrodor.chats.rooms.mvp;

import com.melrodor.repository.ContactsRepository;
import com.melrodor.repository.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogInteractorImpl_Factory implements Factory<DialogInteractorImpl> {
  private final Provider<RoomRepository> roomsRepositoryProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  public DialogInteractorImpl_Factory(Provider<RoomRepository> roomsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider) {
    this.roomsRepositoryProvider = roomsRepositoryProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
  }

  @Override
  public DialogInteractorImpl get() {
    // The static provideInstance holds the construction so that get() and direct callers share it.
    return provideInstance(roomsRepositoryProvider, contactsRepositoryProvider);
  }

  public static DialogInteractorImpl provideInstance(Provider<RoomRepository> roomsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider) {
    // The room repository is resolved before the contacts repository, matching the constructor's
    // parameter order.
    return new DialogInteractorImpl(roomsRepositoryProvider.get(), contactsRepositoryProvider.get());
  }

  public static DialogInteractorImpl_Factory create(
      Provider<RoomRepository> roomsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider) {
    return new DialogInteractorImpl_Factory(roomsRepositoryProvider, contactsRepositoryProvider);
  }

  public static DialogInteractorImpl newDialogInteractorImpl(RoomRepository roomRepository,
      ContactsRepository contactsRepository) {
    return new DialogInteractorImpl(roomRepository, contactsRepository);
  }
}
