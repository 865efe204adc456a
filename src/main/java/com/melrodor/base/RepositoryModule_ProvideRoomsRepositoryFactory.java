/*
 * Produces RoomRepository objects by handing a RoomsDao and a ChatMessageDao to RepositoryModule.
 * get() resolves both DAOs from their providers and passes through provideInstance to
 * proxyProvideRoomsRepository, which the component also calls directly with DAOs it already holds.
 */
package com.melrodor.base;

import com.melrodor.db.messages.ChatMessageDao;
import com.melrodor.db.rooms.RoomsDao;
import com.melrodor.repository.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideRoomsRepositoryFactory
        implements Factory<RoomRepository> {
    private final RepositoryModule module;

    private final Provider<RoomsDao> roomsDaoProvider;

    private final Provider<ChatMessageDao> messageDaoProvider;

    public RepositoryModule_ProvideRoomsRepositoryFactory(
            RepositoryModule module,
            Provider<RoomsDao> roomsDaoProvider,
            Provider<ChatMessageDao> messageDaoProvider) {
        this.module = module;
        this.roomsDaoProvider = roomsDaoProvider;
        this.messageDaoProvider = messageDaoProvider;
    }

    /**
     * Each call asks the module for a repository again; any sharing comes only from what the DAO
     * providers return.
     */
    @Override
    public RoomRepository get() {
        return provideInstance(module, roomsDaoProvider, messageDaoProvider);
    }

    public static RoomRepository provideInstance(
            RepositoryModule module,
            Provider<RoomsDao> roomsDaoProvider,
            Provider<ChatMessageDao> messageDaoProvider) {
        return proxyProvideRoomsRepository(module, roomsDaoProvider.get(), messageDaoProvider.get());
    }

    public static RepositoryModule_ProvideRoomsRepositoryFactory create(
            RepositoryModule module,
            Provider<RoomsDao> roomsDaoProvider,
            Provider<ChatMessageDao> messageDaoProvider) {
        // Only stores the arguments; neither DAO provider is queried until get() runs.
        return new RepositoryModule_ProvideRoomsRepositoryFactory(
                module, roomsDaoProvider, messageDaoProvider);
    }

    public static RoomRepository proxyProvideRoomsRepository(
            RepositoryModule instance, RoomsDao roomsDao, ChatMessageDao messageDao) {
        // A null from the module's method becomes a NullPointerException carrying this message, so
        // callers never receive a null repository.
        return Preconditions.checkNotNull(
                instance.provideRoomsRepository(roomsDao, messageDao),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
