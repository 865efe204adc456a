/*
 * Gives an IncomingCallActivity its Config. injectMembers takes one instance from the provider and
 * writes it through the static injectConfig, which a component may call directly.
 */
package chapters.calls;

import com.melrodor.base.Config;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallActivity_MembersInjector implements MembersInjector<IncomingCallActivity> {
    private final Provider<Config> configProvider;

    public IncomingCallActivity_MembersInjector(Provider<Config> configProvider) {
        this.configProvider = configProvider;
    }

    public static MembersInjector<IncomingCallActivity> create(Provider<Config> configProvider) {
        return new IncomingCallActivity_MembersInjector(configProvider);
    }

    @Override
    public void injectMembers(IncomingCallActivity instance) {
        injectConfig(instance, configProvider.get());
    }

    public static void injectConfig(IncomingCallActivity instance, Config config) {
        // Because the field is assigned directly, config must stay accessible from this package
        // and cannot be private.
        instance.config = config;
    }
}
