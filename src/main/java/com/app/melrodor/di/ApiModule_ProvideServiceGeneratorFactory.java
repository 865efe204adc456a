/*
 * Creates a ServiceGenerator from ApiModule.provideServiceGenerator, given an OkHttpClient and a
 * TokenProvider. get delegates to provideInstance, which resolves both providers and passes the
 * values to proxyProvideServiceGenerator. That method calls the module and refuses a null result.
 * The factory holds no instance, so each get calls the module again. Its output is the input the
 * AppApi factory takes.
 */
package com.app.melrodor.di;

import com.zaldavio.kutility.network.ServiceGenerator;
import com.zaldavio.kutility.network.TokenProvider;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Scoped in the component. Both providers are asked in the order of the module method's parameters.
 */
public final class ApiModule_ProvideServiceGeneratorFactory implements Factory<ServiceGenerator> {
    private final ApiModule module;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<TokenProvider> tokenProviderProvider;

    public ApiModule_ProvideServiceGeneratorFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<TokenProvider> tokenProviderProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.tokenProviderProvider = tokenProviderProvider;
    }

    @Override
    public ServiceGenerator get() {
        return provideInstance(module, okHttpClientProvider, tokenProviderProvider);
    }

    public static ServiceGenerator provideInstance(ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<TokenProvider> tokenProviderProvider) {
        // If the client provider throws, the token provider is never asked and the module is never
        // called.
        return proxyProvideServiceGenerator(module, okHttpClientProvider.get(), tokenProviderProvider.get());
    }

    public static ApiModule_ProvideServiceGeneratorFactory create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<TokenProvider> tokenProviderProvider) {
        return new ApiModule_ProvideServiceGeneratorFactory(module, okHttpClientProvider, tokenProviderProvider);
    }

    public static ServiceGenerator proxyProvideServiceGenerator(ApiModule instance, OkHttpClient okHttpClient, TokenProvider tokenProvider) {
        return Preconditions.checkNotNull(
                instance.provideServiceGenerator(okHttpClient, tokenProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
