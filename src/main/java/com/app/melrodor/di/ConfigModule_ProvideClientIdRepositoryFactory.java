/*
 * Supplies a ClientInfoRepository, built by ConfigModule.provideClientIdRepository from the
 * Context its provider returns. get goes through provideInstance, which fetches the Context on
 * each call. proxyProvideClientIdRepository then calls the module and throws NullPointerException
 * on a null result. The Config factory takes a provider of this type.
 */
package com.app.melrodor.di;

import android.content.Context;

import com.melrodor.client.ClientInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideClientIdRepositoryFactory implements Factory<ClientInfoRepository> {
    private final ConfigModule module;

    private final Provider<Context> contextProvider;

    public ConfigModule_ProvideClientIdRepositoryFactory(ConfigModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClientInfoRepository get() {
        return provideInstance(module, contextProvider);
    }

    public static ClientInfoRepository provideInstance(ConfigModule module, Provider<Context> contextProvider) {
        // Nothing is cached here, so a second get asks the module for another repository unless
        // something above this factory keeps the first one.
        return proxyProvideClientIdRepository(module, contextProvider.get());
    }

    public static ConfigModule_ProvideClientIdRepositoryFactory create(ConfigModule module, Provider<Context> contextProvider) {
        return new ConfigModule_ProvideClientIdRepositoryFactory(module, contextProvider);
    }

    public static ClientInfoRepository proxyProvideClientIdRepository(ConfigModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideClientIdRepository(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
