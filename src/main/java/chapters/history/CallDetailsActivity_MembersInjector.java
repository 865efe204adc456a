/*
 * Gives a CallDetailsActivity its Config. injectMembers takes one value from the provider and
 * writes it through the static injectConfig.
 */
package chapters.history;

import com.melrodor.base.Config;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallDetailsActivity_MembersInjector implements MembersInjector<CallDetailsActivity> {
    private final Provider<Config> configProvider;

    public CallDetailsActivity_MembersInjector(Provider<Config> configProvider) {
        this.configProvider = configProvider;
    }

    public static MembersInjector<CallDetailsActivity> create(Provider<Config> configProvider) {
        return new CallDetailsActivity_MembersInjector(configProvider);
    }

    @Override
    public void injectMembers(CallDetailsActivity instance) {
        injectConfig(instance, configProvider.get());
    }

    /**
     * Static so a component can set the field without an injector instance. The field must remain
     * reachable from this package.
     */
    public static void injectConfig(CallDetailsActivity instance, Config config) {
        instance.config = config;
    }
}
