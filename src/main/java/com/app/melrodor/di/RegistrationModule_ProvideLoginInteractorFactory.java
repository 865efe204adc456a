/*
 * Supplies ValidateCodeInteractor instances from RegistrationModule.provideLoginInteractor, given
 * an AppApi. get() goes through provideInstance, which resolves the AppApi provider and hands off
 * to proxyProvideLoginInteractor. DaggerApplicationComponent's getValidateCodeInteractor skips the
 * factory and calls that static proxy directly.
 */
package com.app.melrodor.di;

import chapters.authorization.mvp.model.ValidateCodeInteractor;
import network.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new interactor.
 */
public final class RegistrationModule_ProvideLoginInteractorFactory implements Factory<ValidateCodeInteractor> {
    private final RegistrationModule module;

    private final Provider<AppApi> appApiProvider;

    public RegistrationModule_ProvideLoginInteractorFactory(RegistrationModule module, Provider<AppApi> appApiProvider) {
        this.module = module;
        this.appApiProvider = appApiProvider;
    }

    @Override
    public ValidateCodeInteractor get() {
        return provideInstance(module, appApiProvider);
    }

    public static ValidateCodeInteractor provideInstance(RegistrationModule module, Provider<AppApi> appApiProvider) {
        return proxyProvideLoginInteractor(module, appApiProvider.get());
    }

    public static RegistrationModule_ProvideLoginInteractorFactory create(RegistrationModule module, Provider<AppApi> appApiProvider) {
        return new RegistrationModule_ProvideLoginInteractorFactory(module, appApiProvider);
    }

    /**
     * The module's result is checked for null, which throws NullPointerException with this message
     * instead of being returned.
     */
    public static ValidateCodeInteractor proxyProvideLoginInteractor(RegistrationModule instance, AppApi appApi) {
        return Preconditions.checkNotNull(
                instance.provideLoginInteractor(appApi), "Cannot return null from a non-@Nullable @Provides method");
    }
}
