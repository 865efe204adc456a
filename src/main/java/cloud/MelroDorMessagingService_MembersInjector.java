/*
 * Assigns the Config field of an already constructed MelroDorMessagingService. injectMembers pulls
 * one value from the provider on each call and writes it through injectConfig, which also serves
 * callers that already hold a Config.
 */
package cloud;

import com.melrodor.base.Config;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MelroDorMessagingService_MembersInjector implements MembersInjector<MelroDorMessagingService> {
    private final Provider<Config> configProvider;

    public MelroDorMessagingService_MembersInjector(Provider<Config> configProvider) {
        this.configProvider = configProvider;
    }

    public static MembersInjector<MelroDorMessagingService> create(Provider<Config> configProvider) {
        return new MelroDorMessagingService_MembersInjector(configProvider);
    }

    @Override
    public void injectMembers(MelroDorMessagingService instance) {
        // Calling injectMembers again overwrites the field with whatever the provider returns
        // next.
        injectConfig(instance, configProvider.get());
    }

    public static void injectConfig(MelroDorMessagingService instance, Config config) {
        instance.config = config;
    }
}
