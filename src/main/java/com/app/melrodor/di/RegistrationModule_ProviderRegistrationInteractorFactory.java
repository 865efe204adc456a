/*
 * Supplies RegistrationInteractor instances from
 * RegistrationModule.providerRegistrationInteractor, which needs both an AppApi and a Context.
 * provideInstance resolves both providers on each get(), and proxyProviderRegistrationInteractor
 * checks the module's result for null. DaggerApplicationComponent calls that proxy directly from
 * getRegistrationInteractor with its shared AppApi and Context, feeding both RegistrationPresenter
 * and ValidateCodePresenter.
 */
package com.app.melrodor.di;

import android.content.Context;

import chapters.authorization.mvp.model.RegistrationInteractor;
import network.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new interactor.
 */
public final class RegistrationModule_ProviderRegistrationInteractorFactory implements Factory<RegistrationInteractor> {
    private final RegistrationModule module;

    private final Provider<AppApi> appApiProvider;

    private final Provider<Context> contextProvider;

    public RegistrationModule_ProviderRegistrationInteractorFactory(RegistrationModule module, Provider<AppApi> appApiProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.appApiProvider = appApiProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public RegistrationInteractor get() {
        return provideInstance(module, appApiProvider, contextProvider);
    }

    public static RegistrationInteractor provideInstance(RegistrationModule module, Provider<AppApi> appApiProvider, Provider<Context> contextProvider) {
        // AppApi is resolved before Context, matching the parameter order of the module method;
        // both are asked on every call.
        return proxyProviderRegistrationInteractor(module, appApiProvider.get(), contextProvider.get());
    }

    public static RegistrationModule_ProviderRegistrationInteractorFactory create(RegistrationModule module, Provider<AppApi> appApiProvider, Provider<Context> contextProvider) {
        return new RegistrationModule_ProviderRegistrationInteractorFactory(module, appApiProvider, contextProvider);
    }

    /**
     * A null result throws NullPointerException with this message, so a registration or
     * validate-code presenter never receives a null interactor.
     */
    public static RegistrationInteractor proxyProviderRegistrationInteractor(RegistrationModule instance, AppApi appApi, Context context) {
        return Preconditions.checkNotNull(
                instance.providerRegistrationInteractor(appApi, context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
