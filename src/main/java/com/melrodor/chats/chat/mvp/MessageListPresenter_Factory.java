/*
 * Builds MessageListPresenter objects for Dagger from six dependency providers: chat and dialog
 * interactors, message, room and contacts repositories, and contact utilities. The constructor
 * stores the providers. Each get() resolves all of them afresh through provideInstance and passes
 * the results into a new presenter, so no presenter is cached here. create() wraps providers into
 * a factory, and newMessageListPresenter serves callers that already hold resolved dependencies.
 */
package com.melrodor.chats.chat.mvp;

import com.melrodor.chats.rooms.mvp.DialogInteractor;
import com.melrodor.contacts.ContactUtils;
import com.melrodor.repository.ContactsRepository;
import com.melrodor.repository.MessageRepository;
import com.melrodor.repository.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageListPresenter_Factory implements Factory<MessageListPresenter> {
  /**
   * The six provider fields are passed on in the presenter constructor's parameter order, with
   * chat interactor first and dialog interactor last.
   */
  private final Provider<ChatInteractor> chatInteractorProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<RoomRepository> roomRepositoryProvider;

  private final Provider<ContactUtils> contactUtilsProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<DialogInteractor> dialogInteractorProvider;

  public MessageListPresenter_Factory(Provider<ChatInteractor> chatInteractorProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<RoomRepository> roomRepositoryProvider, Provider<ContactUtils> contactUtilsProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<DialogInteractor> dialogInteractorProvider) {
    this.chatInteractorProvider = chatInteractorProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.roomRepositoryProvider = roomRepositoryProvider;
    this.contactUtilsProvider = contactUtilsProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.dialogInteractorProvider = dialogInteractorProvider;
  }

  @Override
  public MessageListPresenter get() {
    // Delegates to the static method, so the construction logic exists in one place and can also
    // be used without a factory instance.
    return provideInstance(chatInteractorProvider, messageRepositoryProvider, roomRepositoryProvider, contactUtilsProvider, contactsRepositoryProvider, dialogInteractorProvider);
  }

  public static MessageListPresenter provideInstance(
      Provider<ChatInteractor> chatInteractorProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<RoomRepository> roomRepositoryProvider,
      Provider<ContactUtils> contactUtilsProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<DialogInteractor> dialogInteractorProvider) {
    // Java evaluates arguments left to right, so chatInteractorProvider.get() runs first and
    // dialogInteractorProvider.get() runs last. Whether each call yields a new or a shared object
    // is decided by the provider. If any provider throws, no presenter is built.
    return new MessageListPresenter(chatInteractorProvider.get(), messageRepositoryProvider.get(), roomRepositoryProvider.get(), contactUtilsProvider.get(), contactsRepositoryProvider.get(), dialogInteractorProvider.get());
  }

  public static MessageListPresenter_Factory create(
      Provider<ChatInteractor> chatInteractorProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<RoomRepository> roomRepositoryProvider, Provider<ContactUtils> contactUtilsProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<DialogInteractor> dialogInteractorProvider) {
    // Only stores the providers. Nothing is resolved until get() is called on the returned
    // factory.
    return new MessageListPresenter_Factory(chatInteractorProvider, messageRepositoryProvider, roomRepositoryProvider, contactUtilsProvider, contactsRepositoryProvider, dialogInteractorProvider);
  }

  public static MessageListPresenter newMessageListPresenter(ChatInteractor chatInteractor,
      MessageRepository messageRepository, RoomRepository roomRepository,
      ContactUtils contactUtils, ContactsRepository contactsRepository,
      DialogInteractor dialogInteractor) {
    // Makes the same constructor call as provideInstance but with ready instances, so no provider
    // is consulted.
    return new MessageListPresenter(chatInteractor, messageRepository, roomRepository, contactUtils, contactsRepository, dialogInteractor);
  }
}
