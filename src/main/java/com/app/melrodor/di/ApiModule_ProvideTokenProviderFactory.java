/*
 * Produces the TokenProvider by passing a PreferenceStorage to ApiModule.provideTokenProvider. get
 * calls provideInstance, which takes the storage from its provider and hands it to
 * proxyProvideTokenProvider. There the module method runs, and a null result throws instead of
 * being returned. Both the OkHttpClient factory and the ServiceGenerator factory take a
 * TokenProvider.
 */
package com.app.melrodor.di;

import com.zaldavio.kutility.network.TokenProvider;
import storage.PreferenceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Scoped in the component: one token provider reading the stored user token.
 */
public final class ApiModule_ProvideTokenProviderFactory implements Factory<TokenProvider> {
    private final ApiModule module;

    /**
     * Storage is resolved again on every get, because the factory keeps no result.
     */
    private final Provider<PreferenceStorage> storageProvider;

    public ApiModule_ProvideTokenProviderFactory(ApiModule module, Provider<PreferenceStorage> storageProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
    }

    @Override
    public TokenProvider get() {
        return provideInstance(module, storageProvider);
    }

    public static TokenProvider provideInstance(ApiModule module, Provider<PreferenceStorage> storageProvider) {
        return proxyProvideTokenProvider(module, storageProvider.get());
    }

    public static ApiModule_ProvideTokenProviderFactory create(ApiModule module, Provider<PreferenceStorage> storageProvider) {
        return new ApiModule_ProvideTokenProviderFactory(module, storageProvider);
    }

    public static TokenProvider proxyProvideTokenProvider(ApiModule instance, PreferenceStorage storage) {
        return Preconditions.checkNotNull(
                instance.provideTokenProvider(storage), "Cannot return null from a non-@Nullable @Provides method");
    }
}
