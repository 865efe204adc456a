/*
 * Supplies AppApi by calling ApiModule.provideAppApi with a ServiceGenerator taken from its
 * provider. get runs provideInstance, which fetches the generator on every call and passes it to
 * proxyProvideAppApi. That method calls the module and rejects a null result. The static methods
 * let the component build an AppApi without a factory object.
 */
package com.app.melrodor.di;

import com.zaldavio.kutility.network.ServiceGenerator;
import network.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Scoped in the component: every injected AppApi is the same Retrofit proxy.
 */
public final class ApiModule_ProvideAppApiFactory implements Factory<AppApi> {
    private final ApiModule module;

    private final Provider<ServiceGenerator> serviceGeneratorProvider;

    public ApiModule_ProvideAppApiFactory(ApiModule module, Provider<ServiceGenerator> serviceGeneratorProvider) {
        this.module = module;
        this.serviceGeneratorProvider = serviceGeneratorProvider;
    }

    @Override
    public AppApi get() {
        return provideInstance(module, serviceGeneratorProvider);
    }

    public static AppApi provideInstance(ApiModule module, Provider<ServiceGenerator> serviceGeneratorProvider) {
        return proxyProvideAppApi(module, serviceGeneratorProvider.get());
    }

    public static ApiModule_ProvideAppApiFactory create(ApiModule module, Provider<ServiceGenerator> serviceGeneratorProvider) {
        return new ApiModule_ProvideAppApiFactory(module, serviceGeneratorProvider);
    }

    public static AppApi proxyProvideAppApi(ApiModule instance, ServiceGenerator serviceGenerator) {
        // A null from the module throws NullPointerException with this message instead of being
        // injected.
        return Preconditions.checkNotNull(
                instance.provideAppApi(serviceGenerator), "Cannot return null from a non-@Nullable @Provides method");
    }
}
