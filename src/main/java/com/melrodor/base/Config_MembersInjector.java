/*
 * Fills the injectable fields of an existing Config instance from Dagger providers. injectMembers
 * asks each provider for a value once per call and passes it to a static setter that assigns the
 * matching field directly, so those fields must be visible within this package. Each call asks the
 * providers again, so whether Config gets shared or fresh repositories depends on how those
 * providers are scoped.
 */
package com.melrodor.base;

import com.melrodor.contacts.ContactUtils;
import com.melrodor.repository.ContactsRepository;
import com.melrodor.repository.MessageRepository;
import com.melrodor.repository.RoomRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets Config's three repositories and its ContactUtils from four providers, in that order.
 */
public final class Config_MembersInjector implements MembersInjector<Config> {
    /**
     * Providers are kept rather than resolved in the constructor, so nothing upstream is built
     * until injectMembers runs.
     */
    private final Provider<MessageRepository> messageRepositoryProvider;
    private final Provider<RoomRepository> roomRepositoryProvider;
    private final Provider<ContactsRepository> contactsRepositoryProvider;
    private final Provider<ContactUtils> contactUtilsProvider;

    public Config_MembersInjector(Provider<MessageRepository> messageRepositoryProvider, Provider<RoomRepository> roomRepositoryProvider, Provider<ContactsRepository> contactsRepositoryProvider, Provider<ContactUtils> contactUtilsProvider) {
        this.messageRepositoryProvider = messageRepositoryProvider;
        this.roomRepositoryProvider = roomRepositoryProvider;
        this.contactsRepositoryProvider = contactsRepositoryProvider;
        this.contactUtilsProvider = contactUtilsProvider;
    }

    public static MembersInjector<Config> create(Provider<MessageRepository> messageRepositoryProvider, Provider<RoomRepository> roomRepositoryProvider, Provider<ContactsRepository> contactsRepositoryProvider, Provider<ContactUtils> contactUtilsProvider) {
        return new Config_MembersInjector(messageRepositoryProvider, roomRepositoryProvider, contactsRepositoryProvider, contactUtilsProvider);
    }

    /**
     * No null checks are made here. If a provider throws, the fields assigned before it stay set
     * and the later ones keep whatever values they already had.
     */
    @Override
    public void injectMembers(Config instance) {
        injectMessageRepository(instance, messageRepositoryProvider.get());
        injectRoomRepository(instance, roomRepositoryProvider.get());
        injectContactsRepository(instance, contactsRepositoryProvider.get());
        injectContactUtils(instance, contactUtilsProvider.get());
    }

    /**
     * Static setters let the component assign a field without building an injector.
     */
    public static void injectMessageRepository(Config instance, MessageRepository messageRepository) {
        // Overwrites any value already in the field, with no check on the argument.
        instance.messageRepository = messageRepository;
    }

    public static void injectRoomRepository(Config instance, RoomRepository roomRepository) {
        instance.roomRepository = roomRepository;
    }

    public static void injectContactsRepository(Config instance, ContactsRepository contactsRepository) {
        instance.contactsRepository = contactsRepository;
    }

    public static void injectContactUtils(Config instance, ContactUtils contactUtils) {
        instance.contactUtils = contactUtils;
    }
}
