/*
 * Produces the AppDatabase for Dagger by resolving the Context provider and passing the context to
 * DbModule.provideDatabase. Each direct get() calls the module again, so any single-instance
 * guarantee comes from the DoubleCheck wrapper, not from this class.
 */
package com.melrodor.base;

import android.content.Context;

import com.melrodor.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The component wraps this factory in DoubleCheck, so the database is opened on the first get()
 * only.
 */
public final class DbModule_ProvideDatabaseFactory
        implements Factory<AppDatabase> {
    private final DbModule module;

    private final Provider<Context> contextProvider;

    public DbModule_ProvideDatabaseFactory(
            DbModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AppDatabase get() {
        return provideInstance(module, contextProvider);
    }

    public static AppDatabase provideInstance(
            DbModule module,
            Provider<Context> contextProvider) {
        return proxyProvideDatabase(
                module, contextProvider.get());
    }

    public static DbModule_ProvideDatabaseFactory create(
            DbModule module,
            Provider<Context> contextProvider) {
        return new DbModule_ProvideDatabaseFactory(
                module, contextProvider);
    }

    /**
     * A caller that already holds a Context can build the database through this static form
     * without a factory. A null from the module becomes a NullPointerException with this message.
     */
    public static AppDatabase proxyProvideDatabase(
            DbModule instance,
            Context context) {
        return Preconditions.checkNotNull(
                instance.provideDatabase(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
