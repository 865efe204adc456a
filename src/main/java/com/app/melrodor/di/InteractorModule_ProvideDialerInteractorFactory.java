/*
 * Supplies DialerInteractor instances by calling InteractorModule.provideDialerInteractor with an
 * AppApi. DaggerApplicationComponent does not hold this factory object: its getDialerInteractor
 * calls the static proxyProvideDialerInteractor directly with its kept module and the shared
 * AppApi, so the null check applies on that path as well.
 */
package com.app.melrodor.di;

import chapters.home.mvp.model.DialerInteractor;
import network.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new interactor.
 */
public final class InteractorModule_ProvideDialerInteractorFactory implements Factory<DialerInteractor> {
    private final InteractorModule module;

    private final Provider<AppApi> appApiProvider;

    public InteractorModule_ProvideDialerInteractorFactory(InteractorModule module, Provider<AppApi> appApiProvider) {
        this.module = module;
        this.appApiProvider = appApiProvider;
    }

    @Override
    public DialerInteractor get() {
        return provideInstance(module, appApiProvider);
    }

    public static DialerInteractor provideInstance(InteractorModule module, Provider<AppApi> appApiProvider) {
        return proxyProvideDialerInteractor(module, appApiProvider.get());
    }

    public static InteractorModule_ProvideDialerInteractorFactory create(InteractorModule module, Provider<AppApi> appApiProvider) {
        return new InteractorModule_ProvideDialerInteractorFactory(module, appApiProvider);
    }

    /**
     * A null from the module throws NullPointerException with the given message, so callers never
     * receive null.
     */
    public static DialerInteractor proxyProvideDialerInteractor(InteractorModule instance, AppApi appApi) {
        return Preconditions.checkNotNull(
                instance.provideDialerInteractor(appApi), "Cannot return null from a non-@Nullable @Provides method");
    }
}
