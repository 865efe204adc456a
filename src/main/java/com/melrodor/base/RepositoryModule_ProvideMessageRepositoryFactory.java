/*
 * Supplies MessageRepository to Dagger by resolving the ChatMessageDao provider and passing the
 * DAO to RepositoryModule.provideMessageRepository. The chat interactor factory and the Config
 * injector both take a Provider of this type. With this factory unscoped, each of them can hold
 * its own repository over the same scoped DAO.
 */
package com.melrodor.base;

import com.melrodor.db.messages.ChatMessageDao;
import com.melrodor.repository.MessageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new MessageRepository over the messages DAO the provider returns.
 */
public final class RepositoryModule_ProvideMessageRepositoryFactory
        implements Factory<MessageRepository> {
    private final RepositoryModule module;

    /**
     * Stored as a Provider, so the DAO, and the database behind it, is requested only when a
     * repository is built.
     */
    private final Provider<ChatMessageDao> messageDaoProvider;

    public RepositoryModule_ProvideMessageRepositoryFactory(
            RepositoryModule module,
            Provider<ChatMessageDao> messageDaoProvider) {
        this.module = module;
        this.messageDaoProvider = messageDaoProvider;
    }

    @Override
    public MessageRepository get() {
        return provideInstance(module, messageDaoProvider);
    }

    public static MessageRepository provideInstance(
            RepositoryModule module,
            Provider<ChatMessageDao> messageDaoProvider) {
        return proxyProvideMessageRepository(
                module, messageDaoProvider.get());
    }

    public static RepositoryModule_ProvideMessageRepositoryFactory create(
            RepositoryModule module,
            Provider<ChatMessageDao> messageDaoProvider) {
        return new RepositoryModule_ProvideMessageRepositoryFactory(
                module, messageDaoProvider);
    }

    /**
     * A null from the module throws NullPointerException with this message instead of being
     * returned.
     */
    public static MessageRepository proxyProvideMessageRepository(
            RepositoryModule instance,
            ChatMessageDao messageDao) {
        return Preconditions.checkNotNull(
                instance.provideMessageRepository(messageDao),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
