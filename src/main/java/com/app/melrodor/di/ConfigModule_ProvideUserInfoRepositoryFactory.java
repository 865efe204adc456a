/*
 * Builds a UserInfoRepository by calling ConfigModule.provideUserInfoRepository with an AppApi
 * taken from the supplied provider. get() goes through the static provideInstance, which resolves
 * that provider and hands the result to proxyProvideUserInfoRepository.
 */
package com.app.melrodor.di;

import com.melrodor.client.UserInfoRepository;
import network.AppApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideUserInfoRepositoryFactory implements Factory<UserInfoRepository> {
    private final ConfigModule module;

    private final Provider<AppApi> appApiProvider;

    public ConfigModule_ProvideUserInfoRepositoryFactory(ConfigModule module, Provider<AppApi> appApiProvider) {
        this.module = module;
        this.appApiProvider = appApiProvider;
    }

    @Override
    public UserInfoRepository get() {
        return provideInstance(module, appApiProvider);
    }

    public static UserInfoRepository provideInstance(ConfigModule module, Provider<AppApi> appApiProvider) {
        // The AppApi provider is asked again on every call. DaggerApplicationComponent passes in
        // its DoubleCheck-wrapped AppApi provider and also wraps this factory in DoubleCheck, so
        // in that component the repository is built once.
        return proxyProvideUserInfoRepository(module, appApiProvider.get());
    }

    public static ConfigModule_ProvideUserInfoRepositoryFactory create(ConfigModule module, Provider<AppApi> appApiProvider) {
        return new ConfigModule_ProvideUserInfoRepositoryFactory(module, appApiProvider);
    }

    public static UserInfoRepository proxyProvideUserInfoRepository(ConfigModule instance, AppApi appApi) {
        // If the module returns null, Preconditions.checkNotNull throws NullPointerException with
        // this message, so callers never receive null.
        return Preconditions.checkNotNull(
                instance.provideUserInfoRepository(appApi), "Cannot return null from a non-@Nullable @Provides method");
    }
}
