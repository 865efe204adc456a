/*
 * Supplies ContactUtils to Dagger, built by RepositoryModule.provideContactUtilsRepository from a
 * Context and a ContactsRepository. get() resolves both providers, passes the values to the module
 * and rejects a null result. The ContactsRepository comes from its own provider, so it is resolved
 * only when ContactUtils itself is built.
 */
package com.melrodor.base;

import android.content.Context;

import com.melrodor.contacts.ContactUtils;
import com.melrodor.repository.ContactsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds ContactUtils from the context and contacts repository providers, context first. The
 * component wraps this factory in DoubleCheck, so only one ContactUtils is made.
 */
public final class RepositoryModule_ProvideContactUtilsRepositoryFactory
        implements Factory<ContactUtils> {
    private final RepositoryModule module;

    private final Provider<Context> contextProvider;

    /**
     * If this provider is unscoped, each get() yields a new repository, so the one held by
     * ContactUtils is not shared with other consumers of the same provider.
     */
    private final Provider<ContactsRepository> contactsRepositoryProvider;

    public RepositoryModule_ProvideContactUtilsRepositoryFactory(
            RepositoryModule module,
            Provider<Context> contextProvider,
            Provider<ContactsRepository> contactsRepositoryProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.contactsRepositoryProvider = contactsRepositoryProvider;
    }

    @Override
    public ContactUtils get() {
        return provideInstance(module, contextProvider, contactsRepositoryProvider);
    }

    public static ContactUtils provideInstance(
            RepositoryModule module,
            Provider<Context> contextProvider,
            Provider<ContactsRepository> contactsRepositoryProvider) {
        // If the context provider throws, the contacts repository provider is never called.
        return proxyProvideContactUtilsRepository(
                module, contextProvider.get(), contactsRepositoryProvider.get());
    }

    public static RepositoryModule_ProvideContactUtilsRepositoryFactory create(
            RepositoryModule module,
            Provider<Context> contextProvider,
            Provider<ContactsRepository> contactsRepositoryProvider) {
        return new RepositoryModule_ProvideContactUtilsRepositoryFactory(
                module, contextProvider, contactsRepositoryProvider);
    }

    /**
     * Usable without providers when both arguments are already at hand. A null from the module
     * becomes a NullPointerException carrying this message.
     */
    public static ContactUtils proxyProvideContactUtilsRepository(
            RepositoryModule instance,
            Context context,
            ContactsRepository contactsRepository) {
        return Preconditions.checkNotNull(
                instance.provideContactUtilsRepository(context, contactsRepository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
