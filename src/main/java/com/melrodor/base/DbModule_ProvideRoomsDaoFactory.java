/*
 * Produces the rooms DAO for Dagger from the AppDatabase provider, calling
 * DbModule.provideRoomsDao with the resolved database. The module and the provider are fixed when
 * the factory is built through create or the constructor. get() uses them with no further checks,
 * so both must be non-null at that point.
 */
package com.melrodor.base;

import com.melrodor.db.AppDatabase;
import com.melrodor.db.rooms.RoomsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Asks the database provider on each get(); the component scopes this factory with DoubleCheck.
 */
public final class DbModule_ProvideRoomsDaoFactory
        implements Factory<RoomsDao> {
    private final DbModule module;

    private final Provider<AppDatabase> databaseProvider;

    public DbModule_ProvideRoomsDaoFactory(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public RoomsDao get() {
        return provideInstance(module, databaseProvider);
    }

    public static RoomsDao provideInstance(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        return proxyProvideRoomsDao(
                module, databaseProvider.get());
    }

    public static DbModule_ProvideRoomsDaoFactory create(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        return new DbModule_ProvideRoomsDaoFactory(
                module, databaseProvider);
    }

    /**
     * Checks the module's result and throws NullPointerException with the message below on null,
     * so the rooms DAO injected elsewhere is never null.
     */
    public static RoomsDao proxyProvideRoomsDao(
            DbModule instance,
            AppDatabase database) {
        return Preconditions.checkNotNull(
                instance.provideRoomsDao(database),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
