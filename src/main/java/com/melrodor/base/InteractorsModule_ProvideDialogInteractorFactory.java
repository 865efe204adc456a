/*
 * Supplies DialogInteractor objects by asking InteractorsModule to build one from a RoomRepository
 * and a ContactsRepository. get() resolves both repositories from their providers and passes
 * through provideInstance into proxyProvideDialogInteractor, the single point that calls the
 * module. The component also calls that proxy directly with repositories it has already built.
 */
package com.melrodor.base;

import com.melrodor.chats.rooms.mvp.DialogInteractor;
import com.melrodor.repository.ContactsRepository;
import com.melrodor.repository.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorsModule_ProvideDialogInteractorFactory
        implements Factory<DialogInteractor> {
    private final InteractorsModule module;

    private final Provider<RoomRepository> roomRepositoryProvider;

    private final Provider<ContactsRepository> contactsRepositoryProvider;

    public InteractorsModule_ProvideDialogInteractorFactory(
            InteractorsModule module,
            Provider<RoomRepository> roomRepositoryProvider,
            Provider<ContactsRepository> contactsRepositoryProvider) {
        this.module = module;
        this.roomRepositoryProvider = roomRepositoryProvider;
        this.contactsRepositoryProvider = contactsRepositoryProvider;
    }

    /**
     * Nothing is kept between calls: both providers are asked again and the module is asked for
     * another interactor.
     */
    @Override
    public DialogInteractor get() {
        return provideInstance(module, roomRepositoryProvider, contactsRepositoryProvider);
    }

    public static DialogInteractor provideInstance(
            InteractorsModule module,
            Provider<RoomRepository> roomRepositoryProvider,
            Provider<ContactsRepository> contactsRepositoryProvider) {
        return proxyProvideDialogInteractor(
                module, roomRepositoryProvider.get(), contactsRepositoryProvider.get());
    }

    /**
     * Only stores the arguments; no provider is queried until get() runs.
     */
    public static InteractorsModule_ProvideDialogInteractorFactory create(
            InteractorsModule module,
            Provider<RoomRepository> roomRepositoryProvider,
            Provider<ContactsRepository> contactsRepositoryProvider) {
        return new InteractorsModule_ProvideDialogInteractorFactory(
                module, roomRepositoryProvider, contactsRepositoryProvider);
    }

    public static DialogInteractor proxyProvideDialogInteractor(
            InteractorsModule instance,
            RoomRepository roomRepository,
            ContactsRepository contactsRepository) {
        // A null from the module's method becomes a NullPointerException carrying this message, so
        // callers never receive a null interactor.
        return Preconditions.checkNotNull(
                instance.provideDialogInteractor(roomRepository, contactsRepository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
