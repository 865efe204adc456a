/*
 * Gives an OutgoingCallActivity its Config. injectMembers reads the provider once per call and
 * passes the result to the static injectConfig, which only assigns the field.
 */
package chapters.calls;

import com.melrodor.base.Config;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OutgoingCallActivity_MembersInjector implements MembersInjector<OutgoingCallActivity> {
    /**
     * Kept for the injector's lifetime and read again on every injectMembers call.
     */
    private final Provider<Config> configProvider;

    public OutgoingCallActivity_MembersInjector(Provider<Config> configProvider) {
        this.configProvider = configProvider;
    }

    public static MembersInjector<OutgoingCallActivity> create(Provider<Config> configProvider) {
        return new OutgoingCallActivity_MembersInjector(configProvider);
    }

    @Override
    public void injectMembers(OutgoingCallActivity instance) {
        injectConfig(instance, configProvider.get());
    }

    public static void injectConfig(OutgoingCallActivity instance, Config config) {
        instance.config = config;
    }
}
