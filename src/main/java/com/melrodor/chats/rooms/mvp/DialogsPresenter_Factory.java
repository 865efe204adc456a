/*
 * Produces DialogsPresenter objects for Dagger from providers of the room and contacts
 * repositories and of the dialog and chat interactors. The constructor only stores the providers.
 * Each get() resolves all four through provideInstance and returns a new presenter, never a cached
 * one. create() and newDialogsPresenter give the provider-based and instance-based entry points
 * respectively.
 */
package com.melrodor.chats.rooms.mvp;

import com.melrodor.chats.chat.mvp.ChatInteractor;
import com.melrodor.repository.ContactsRepository;
import com.melrodor.repository.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogsPresenter_Factory implements Factory<DialogsPresenter> {
  private final Provider<RoomRepository> roomsRepositoryProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<DialogInteractor> dialogInteractorProvider;

  private final Provider<ChatInteractor> chatInteractorProvider;

  public DialogsPresenter_Factory(Provider<RoomRepository> roomsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<DialogInteractor> dialogInteractorProvider,
      Provider<ChatInteractor> chatInteractorProvider) {
    this.roomsRepositoryProvider = roomsRepositoryProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.dialogInteractorProvider = dialogInteractorProvider;
    this.chatInteractorProvider = chatInteractorProvider;
  }

  @Override
  public DialogsPresenter get() {
    // Forwards the stored providers in constructor order, so no presenter state is kept between
    // calls.
    return provideInstance(roomsRepositoryProvider, contactsRepositoryProvider, dialogInteractorProvider, chatInteractorProvider);
  }

  public static DialogsPresenter provideInstance(Provider<RoomRepository> roomsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<DialogInteractor> dialogInteractorProvider,
      Provider<ChatInteractor> chatInteractorProvider) {
    // The providers are invoked left to right, from the rooms repository to the chat interactor.
    // If one throws, the ones after it are not called.
    return new DialogsPresenter(roomsRepositoryProvider.get(), contactsRepositoryProvider.get(), dialogInteractorProvider.get(), chatInteractorProvider.get());
  }

  public static DialogsPresenter_Factory create(Provider<RoomRepository> roomsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<DialogInteractor> dialogInteractorProvider,
      Provider<ChatInteractor> chatInteractorProvider) {
    // Just captures the providers. Dependencies are looked up only later, on each get().
    return new DialogsPresenter_Factory(roomsRepositoryProvider, contactsRepositoryProvider, dialogInteractorProvider, chatInteractorProvider);
  }

  public static DialogsPresenter newDialogsPresenter(RoomRepository roomRepository,
      ContactsRepository contactsRepository, DialogInteractor dialogInteractor,
      ChatInteractor chatInteractor) {
    // Uses the caller's instances directly, so these objects are whatever the caller passes, with
    // no provider involved.
    return new DialogsPresenter(roomRepository, contactsRepository, dialogInteractor, chatInteractor);
  }
}
