/*
 * Supplies RoomPresenter instances to Dagger from providers of the room repository, contacts
 * repository, contact utilities and dialog interactor. get() routes through provideInstance, which
 * resolves all four providers on every call and constructs a fresh presenter. create() builds the
 * factory from providers, and newRoomPresenter builds a presenter directly from resolved objects.
 */
package com.melrodor.chats.chat.mvp;

import com.melrodor.chats.rooms.mvp.DialogInteractor;
import com.melrodor.contacts.ContactUtils;
import com.melrodor.repository.ContactsRepository;
import com.melrodor.repository.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoomPresenter_Factory implements Factory<RoomPresenter> {
  private final Provider<RoomRepository> roomRepositoryProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<ContactUtils> contactUtilsProvider;

  private final Provider<DialogInteractor> dialogInteractorProvider;

  public RoomPresenter_Factory(Provider<RoomRepository> roomRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<ContactUtils> contactUtilsProvider,
      Provider<DialogInteractor> dialogInteractorProvider) {
    this.roomRepositoryProvider = roomRepositoryProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.contactUtilsProvider = contactUtilsProvider;
    this.dialogInteractorProvider = dialogInteractorProvider;
  }

  @Override
  public RoomPresenter get() {
    // Each call produces a new RoomPresenter. Any sharing of its dependencies depends on how the
    // supplied providers behave.
    return provideInstance(roomRepositoryProvider, contactsRepositoryProvider, contactUtilsProvider, dialogInteractorProvider);
  }

  public static RoomPresenter provideInstance(Provider<RoomRepository> roomRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<ContactUtils> contactUtilsProvider,
      Provider<DialogInteractor> dialogInteractorProvider) {
    // Arguments are resolved left to right, from the room repository to the dialog interactor. An
    // exception from any provider aborts construction.
    return new RoomPresenter(roomRepositoryProvider.get(), contactsRepositoryProvider.get(), contactUtilsProvider.get(), dialogInteractorProvider.get());
  }

  public static RoomPresenter_Factory create(Provider<RoomRepository> roomRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<ContactUtils> contactUtilsProvider,
      Provider<DialogInteractor> dialogInteractorProvider) {
    // Wrapping the providers does no resolution. Resolution waits for get().
    return new RoomPresenter_Factory(roomRepositoryProvider, contactsRepositoryProvider, contactUtilsProvider, dialogInteractorProvider);
  }

  public static RoomPresenter newRoomPresenter(RoomRepository roomRepository,
      ContactsRepository contactsRepository, ContactUtils contactUtils,
      DialogInteractor dialogInteractor) {
    // Bypasses the providers entirely, for code that already has the four dependencies in hand.
    return new RoomPresenter(roomRepository, contactsRepository, contactUtils, dialogInteractor);
  }
}
