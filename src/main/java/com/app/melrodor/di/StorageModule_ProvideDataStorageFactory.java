/*
 * Builds the PreferenceStorage from StorageModule.provideDataStorage, using a Context taken from
 * the given provider on each get() and rejecting a null result in proxyProvideDataStorage. In
 * DaggerApplicationComponent its output feeds the token provider, and through it the HTTP client
 * and AppApi. It also goes directly to several presenters and screens.
 */
package com.app.melrodor.di;

import android.content.Context;

import storage.PreferenceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Scoped in the component, so the app shares one preference storage.
 */
public final class StorageModule_ProvideDataStorageFactory implements Factory<PreferenceStorage> {
    private final StorageModule module;

    private final Provider<Context> contextProvider;

    public StorageModule_ProvideDataStorageFactory(StorageModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PreferenceStorage get() {
        return provideInstance(module, contextProvider);
    }

    public static PreferenceStorage provideInstance(StorageModule module, Provider<Context> contextProvider) {
        return proxyProvideDataStorage(module, contextProvider.get());
    }

    public static StorageModule_ProvideDataStorageFactory create(StorageModule module, Provider<Context> contextProvider) {
        return new StorageModule_ProvideDataStorageFactory(module, contextProvider);
    }

    /**
     * A null storage from the module throws NullPointerException here instead of reaching the
     * token provider or a screen.
     */
    public static PreferenceStorage proxyProvideDataStorage(StorageModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideDataStorage(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
