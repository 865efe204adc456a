/*
 * Builds the OkHttpClient through ApiModule.provideOkHttpClient, giving it the TokenProvider from
 * its provider. get goes through provideInstance, which resolves the token provider on each call.
 * proxyProvideOkHttpClient then calls the module and checks the result for null. The factory
 * itself keeps no instance, so each get calls the module again.
 */
package com.app.melrodor.di;

import com.zaldavio.kutility.network.TokenProvider;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Scoped in the component: one HTTP client for the app.
 */
public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final ApiModule module;

    private final Provider<TokenProvider> tokenProviderProvider;

    public ApiModule_ProvideOkHttpClientFactory(ApiModule module, Provider<TokenProvider> tokenProviderProvider) {
        this.module = module;
        this.tokenProviderProvider = tokenProviderProvider;
    }

    @Override
    public OkHttpClient get() {
        return provideInstance(module, tokenProviderProvider);
    }

    public static OkHttpClient provideInstance(ApiModule module, Provider<TokenProvider> tokenProviderProvider) {
        // The token provider is resolved before the module is called, so a failure there means
        // provideOkHttpClient never runs.
        return proxyProvideOkHttpClient(module, tokenProviderProvider.get());
    }

    public static ApiModule_ProvideOkHttpClientFactory create(ApiModule module, Provider<TokenProvider> tokenProviderProvider) {
        return new ApiModule_ProvideOkHttpClientFactory(module, tokenProviderProvider);
    }

    public static OkHttpClient proxyProvideOkHttpClient(ApiModule instance, TokenProvider tokenProvider) {
        return Preconditions.checkNotNull(
                instance.provideOkHttpClient(tokenProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
