/*
 * Builds a ChatInteractor for Dagger from the message repository, the room repository and the
 * Context. get() hands the three providers to provideInstance, which resolves them and calls
 * InteractorsModule.provideChatInteractor with the values, then rejects a null result. If the
 * repository providers are unscoped, each interactor built here also gets its own repository
 * instances.
 */
package com.melrodor.base;

import android.content.Context;

import com.melrodor.chats.chat.mvp.ChatInteractor;
import com.melrodor.repository.MessageRepository;
import com.melrodor.repository.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: every get() resolves the three providers again, in the module method's parameter
 * order, and calls the module again, so callers never share a ChatInteractor.
 */
public final class InteractorsModule_ProvideChatInteractorFactory
        implements Factory<ChatInteractor> {
    private final InteractorsModule module;

    /**
     * Providers are stored instead of values, so nothing upstream is built when the factory is
     * created, only when get() is called.
     */
    private final Provider<MessageRepository> messageRepositoryProvider;

    private final Provider<RoomRepository> roomRepositoryProvider;

    private final Provider<Context> contextProvider;

    public InteractorsModule_ProvideChatInteractorFactory(
            InteractorsModule module,
            Provider<MessageRepository> messageRepositoryProvider,
            Provider<RoomRepository> roomRepositoryProvider,
            Provider<Context> contextProvider) {
        this.module = module;
        this.messageRepositoryProvider = messageRepositoryProvider;
        this.roomRepositoryProvider = roomRepositoryProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public ChatInteractor get() {
        return provideInstance(module, messageRepositoryProvider, roomRepositoryProvider, contextProvider);
    }

    public static ChatInteractor provideInstance(
            InteractorsModule module,
            Provider<MessageRepository> messageRepositoryProvider,
            Provider<RoomRepository> roomRepositoryProvider,
            Provider<Context> contextProvider) {
        // If any provider throws, the providers after it in the argument list are not called and
        // no interactor is built.
        return proxyProvideChatInteractor(
                module, messageRepositoryProvider.get(), roomRepositoryProvider.get(), contextProvider.get());
    }

    public static InteractorsModule_ProvideChatInteractorFactory create(
            InteractorsModule module,
            Provider<MessageRepository> messageRepositoryProvider,
            Provider<RoomRepository> roomRepositoryProvider,
            Provider<Context> contextProvider) {
        return new InteractorsModule_ProvideChatInteractorFactory(
                module, messageRepositoryProvider, roomRepositoryProvider, contextProvider);
    }

    /**
     * Lets a caller that has already resolved the three values build an interactor without
     * providers. A null from the module throws NullPointerException with this message.
     */
    public static ChatInteractor proxyProvideChatInteractor(
            InteractorsModule instance,
            MessageRepository messageRepository,
            RoomRepository roomRepository,
            Context context) {
        return Preconditions.checkNotNull(
                instance.provideChatInteractor(messageRepository, roomRepository, context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
