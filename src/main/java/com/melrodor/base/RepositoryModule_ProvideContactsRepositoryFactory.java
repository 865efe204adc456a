/*
 * Supplies ContactsRepository to Dagger. get() resolves the LocalContactDao provider, passes the
 * DAO to RepositoryModule.provideContactsRepository and returns the result after a null check.
 * Repositories built on successive calls are distinct objects, but with the DAO factory scoped
 * they all wrap the same DAO. State kept in the DAO is therefore shared, while state kept in a
 * repository is not.
 */
package com.melrodor.base;

import com.melrodor.db.contacts.LocalContactDao;
import com.melrodor.repository.ContactsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new ContactsRepository over the contacts DAO the provider returns.
 */
public final class RepositoryModule_ProvideContactsRepositoryFactory
        implements Factory<ContactsRepository> {
    private final RepositoryModule module;

    /**
     * Resolved on every get(), once for each repository built.
     */
    private final Provider<LocalContactDao> localContactDaoProvider;

    public RepositoryModule_ProvideContactsRepositoryFactory(
            RepositoryModule module,
            Provider<LocalContactDao> localContactDaoProvider) {
        this.module = module;
        this.localContactDaoProvider = localContactDaoProvider;
    }

    @Override
    public ContactsRepository get() {
        return provideInstance(module, localContactDaoProvider);
    }

    public static ContactsRepository provideInstance(
            RepositoryModule module,
            Provider<LocalContactDao> localContactDaoProvider) {
        return proxyProvideContactsRepository(
                module, localContactDaoProvider.get());
    }

    public static RepositoryModule_ProvideContactsRepositoryFactory create(
            RepositoryModule module,
            Provider<LocalContactDao> localContactDaoProvider) {
        return new RepositoryModule_ProvideContactsRepositoryFactory(
                module, localContactDaoProvider);
    }

    /**
     * A null from the module throws NullPointerException with this message, so injection sites
     * never receive a null repository.
     */
    public static ContactsRepository proxyProvideContactsRepository(
            RepositoryModule instance,
            LocalContactDao localContactDao) {
        return Preconditions.checkNotNull(
                instance.provideContactsRepository(localContactDao),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
