/*
 * Fills a ChatService's two repository fields from their providers each time injectMembers is
 * called. The providers are kept from construction. The static inject methods write one field
 * each, so code holding its own repositories can call them without this class.
 */
package com.melrodor.chats.socket;

import com.melrodor.repository.MessageRepository;
import com.melrodor.repository.RoomRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the service's message and room repositories, message repository first.
 */
public final class ChatService_MembersInjector implements MembersInjector<ChatService> {
    private final Provider<MessageRepository> messageRepositoryProvider;
    private final Provider<RoomRepository> roomRepositoryProvider;

    public ChatService_MembersInjector(Provider<MessageRepository> messageRepositoryProvider, Provider<RoomRepository> roomRepositoryProvider) {
        this.messageRepositoryProvider = messageRepositoryProvider;
        this.roomRepositoryProvider = roomRepositoryProvider;
    }

    public static MembersInjector<ChatService> create(Provider<MessageRepository> messageRepositoryProvider, Provider<RoomRepository> roomRepositoryProvider) {
        return new ChatService_MembersInjector(messageRepositoryProvider, roomRepositoryProvider);
    }

    @Override
    public void injectMembers(ChatService instance) {
        // If getting the message repository throws, the room repository is not fetched or set
        // either.
        injectMessageRepository(instance, messageRepositoryProvider.get());
        injectRoomRepository(instance, roomRepositoryProvider.get());
    }

    /**
     * No null check: the value is written to the field exactly as passed, replacing any earlier
     * one.
     */
    public static void injectMessageRepository(ChatService instance, MessageRepository messageRepository) {
        instance.messageRepository = messageRepository;
    }

    public static void injectRoomRepository(ChatService instance, RoomRepository roomRepository) {
        instance.roomRepository = roomRepository;
    }
}
