/*
 * Creates the CallListener through ConfigModule.provideCallListener, using the Context from its
 * provider. get runs provideInstance, which resolves the Context each time and passes it to
 * proxyProvideCallListener. That method calls the module and refuses null. The factory keeps
 * nothing between calls, and the Config factory takes a CallListener provider as its last
 * dependency.
 */
package com.app.melrodor.di;

import android.content.Context;

import com.melrodor.base.CallListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideCallListenerFactory implements Factory<CallListener> {
    private final ConfigModule module;

    private final Provider<Context> contextProvider;

    public ConfigModule_ProvideCallListenerFactory(ConfigModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CallListener get() {
        return provideInstance(module, contextProvider);
    }

    public static CallListener provideInstance(ConfigModule module, Provider<Context> contextProvider) {
        return proxyProvideCallListener(module, contextProvider.get());
    }

    public static ConfigModule_ProvideCallListenerFactory create(ConfigModule module, Provider<Context> contextProvider) {
        return new ConfigModule_ProvideCallListenerFactory(module, contextProvider);
    }

    public static CallListener proxyProvideCallListener(ConfigModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideCallListener(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
