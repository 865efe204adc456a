package com.app.melrodor.di;

import com.melrodor.base.ChatActivityListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The listener injects itself from the application component when it is built, so the component
 * wraps this factory in DoubleCheck and asks for it only after the component is assigned.
 */
public final class ConfigModule_ProvideChatActivityListenerFactory implements Factory<ChatActivityListener> {
    private final ConfigModule module;

    public ConfigModule_ProvideChatActivityListenerFactory(ConfigModule module) {
        this.module = module;
    }

    @Override
    public ChatActivityListener get() {
        return provideInstance(module);
    }

    public static ChatActivityListener provideInstance(ConfigModule module) {
        return proxyProvideChatActivityListener(module);
    }

    public static ConfigModule_ProvideChatActivityListenerFactory create(ConfigModule module) {
        return new ConfigModule_ProvideChatActivityListenerFactory(module);
    }

    public static ChatActivityListener proxyProvideChatActivityListener(ConfigModule instance) {
        return Preconditions.checkNotNull(
                instance.provideChatActivityListener(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
