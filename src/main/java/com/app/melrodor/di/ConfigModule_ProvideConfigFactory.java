/*
 * Builds the Config from ConfigModule.provideConfig, which needs a Context, a client-info
 * repository, a user-info repository, a chat-activity listener and a call listener. get calls
 * provideInstance, which resolves all five providers in that order and passes the results to
 * proxyProvideConfig. There the module runs, and a null result becomes a NullPointerException. The
 * factory keeps no result, so any sharing of the Config is up to the component. Config is a field
 * that the home presenter, settings fragment, background picker and messaging service injectors
 * all fill.
 */
package com.app.melrodor.di;

import android.content.Context;

import com.melrodor.base.CallListener;
import com.melrodor.base.ChatActivityListener;
import com.melrodor.base.Config;
import com.melrodor.client.ClientInfoRepository;
import com.melrodor.client.UserInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Scoped in the component, so the chat Config (and its endpoint) is set up once.
 */
public final class ConfigModule_ProvideConfigFactory implements Factory<Config> {
    private final ConfigModule module;

    private final Provider<Context> contextProvider;

    private final Provider<ClientInfoRepository> clientInfoRepositoryProvider;

    private final Provider<UserInfoRepository> userInfoRepositoryProvider;

    private final Provider<ChatActivityListener> activityListenerProvider;

    private final Provider<CallListener> callListenerProvider;

    /**
     * The constructor only stores the module and the providers; nothing is resolved until get or
     * provideInstance runs.
     */
    public ConfigModule_ProvideConfigFactory(ConfigModule module, Provider<Context> contextProvider, Provider<ClientInfoRepository> clientInfoRepositoryProvider, Provider<UserInfoRepository> userInfoRepositoryProvider, Provider<ChatActivityListener> activityListenerProvider, Provider<CallListener> callListenerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.clientInfoRepositoryProvider = clientInfoRepositoryProvider;
        this.userInfoRepositoryProvider = userInfoRepositoryProvider;
        this.activityListenerProvider = activityListenerProvider;
        this.callListenerProvider = callListenerProvider;
    }

    @Override
    public Config get() {
        return provideInstance(module, contextProvider, clientInfoRepositoryProvider, userInfoRepositoryProvider, activityListenerProvider, callListenerProvider);
    }

    public static Config provideInstance(ConfigModule module, Provider<Context> contextProvider, Provider<ClientInfoRepository> clientInfoRepositoryProvider, Provider<UserInfoRepository> userInfoRepositoryProvider, Provider<ChatActivityListener> activityListenerProvider, Provider<CallListener> callListenerProvider) {
        // The five dependencies are resolved left to right, and if one throws, the ones after it
        // are never asked and provideConfig does not run. For example, a failing
        // UserInfoRepository provider leaves both listener providers unrequested.
        return proxyProvideConfig(module, contextProvider.get(), clientInfoRepositoryProvider.get(), userInfoRepositoryProvider.get(), activityListenerProvider.get(), callListenerProvider.get());
    }

    public static ConfigModule_ProvideConfigFactory create(ConfigModule module, Provider<Context> contextProvider, Provider<ClientInfoRepository> clientInfoRepositoryProvider, Provider<UserInfoRepository> userInfoRepositoryProvider, Provider<ChatActivityListener> activityListenerProvider, Provider<CallListener> callListenerProvider) {
        return new ConfigModule_ProvideConfigFactory(module, contextProvider, clientInfoRepositoryProvider, userInfoRepositoryProvider, activityListenerProvider, callListenerProvider);
    }

    /**
     * The component can call this static entry point directly when it already holds all five
     * values, bypassing the providers.
     */
    public static Config proxyProvideConfig(ConfigModule instance, Context context, ClientInfoRepository clientInfoRepository, UserInfoRepository userInfoRepository, ChatActivityListener activityListener, CallListener callListener) {
        return Preconditions.checkNotNull(
                instance.provideConfig(context, clientInfoRepository, userInfoRepository, activityListener, callListener), "Cannot return null from a non-@Nullable @Provides method");
    }
}
