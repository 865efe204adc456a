/*
 * Builds RoomRepositoryImpl instances for Dagger from two providers, one for room storage and one
 * for chat messages. get() delegates to provideInstance, which calls each provider's get() on
 * every call; create wraps the providers, and newRoomRepositoryImpl builds directly from DAOs
 * already in hand.
 */
package com.melrodor.repository;

import com.melrodor.db.messages.ChatMessageDao;
import com.melrodor.db.rooms.RoomsDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoomRepositoryImpl_Factory implements Factory<RoomRepositoryImpl> {
  private final Provider<RoomsDao> roomsDaoProvider;

  private final Provider<ChatMessageDao> messageDaoProvider;

  public RoomRepositoryImpl_Factory(
      Provider<RoomsDao> roomsDaoProvider, Provider<ChatMessageDao> messageDaoProvider) {
    this.roomsDaoProvider = roomsDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
  }

  @Override
  public RoomRepositoryImpl get() {
    // Each call constructs a new repository, so any sharing of DAOs depends on what the providers
    // return.
    return provideInstance(roomsDaoProvider, messageDaoProvider);
  }

  public static RoomRepositoryImpl provideInstance(
      Provider<RoomsDao> roomsDaoProvider, Provider<ChatMessageDao> messageDaoProvider) {
    // The rooms DAO goes first and the message DAO second, matching the constructor's parameter
    // order.
    return new RoomRepositoryImpl(roomsDaoProvider.get(), messageDaoProvider.get());
  }

  public static RoomRepositoryImpl_Factory create(
      Provider<RoomsDao> roomsDaoProvider, Provider<ChatMessageDao> messageDaoProvider) {
    return new RoomRepositoryImpl_Factory(roomsDaoProvider, messageDaoProvider);
  }

  /**
   * Bypasses providers entirely, for callers that already hold both DAOs.
   */
  public static RoomRepositoryImpl newRoomRepositoryImpl(RoomsDao roomsDao,
      ChatMessageDao messageDao) {
    return new RoomRepositoryImpl(roomsDao, messageDao);
  }
}
