/*
 * Produces the contacts DAO for Dagger from the AppDatabase supplied by another provider. get()
 * resolves the database provider, passes the database to DbModule.provideContactsDao and checks
 * that the result is not null. Because the database arrives through a Provider, that provider is
 * not called until get() runs.
 */
package com.melrodor.base;

import com.melrodor.db.AppDatabase;
import com.melrodor.db.contacts.LocalContactDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Asks the database provider on each get(); the component scopes this factory with DoubleCheck.
 */
public final class DbModule_ProvideContactsDaoFactory
        implements Factory<LocalContactDao> {
    private final DbModule module;

    private final Provider<AppDatabase> databaseProvider;

    public DbModule_ProvideContactsDaoFactory(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public LocalContactDao get() {
        return provideInstance(module, databaseProvider);
    }

    public static LocalContactDao provideInstance(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        return proxyProvideContactsDao(
                module, databaseProvider.get());
    }

    public static DbModule_ProvideContactsDaoFactory create(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        return new DbModule_ProvideContactsDaoFactory(
                module, databaseProvider);
    }

    /**
     * Throws NullPointerException with the message below if the module returns null, so a null DAO
     * never reaches an injection site.
     */
    public static LocalContactDao proxyProvideContactsDao(
            DbModule instance,
            AppDatabase database) {
        return Preconditions.checkNotNull(
                instance.provideContactsDao(database),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
