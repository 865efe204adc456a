/*
 * Sets the config and storage fields of an existing ChatBackgroundPickActivity. injectMembers
 * takes one value from each provider, config first, and passes it to the static setter that writes
 * the field. The fields are written directly, so they must be visible to this package.
 */
package chapters.settings;

import com.melrodor.base.Config;
import storage.PreferenceStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatBackgroundPickActivity_MembersInjector implements MembersInjector<ChatBackgroundPickActivity> {
    private final Provider<Config> configProvider;
    private final Provider<PreferenceStorage> storageProvider;

    public ChatBackgroundPickActivity_MembersInjector(Provider<Config> configProvider, Provider<PreferenceStorage> storageProvider) {
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
    }

    public static MembersInjector<ChatBackgroundPickActivity> create(Provider<Config> configProvider, Provider<PreferenceStorage> storageProvider) {
        return new ChatBackgroundPickActivity_MembersInjector(configProvider, storageProvider);
    }

    @Override
    public void injectMembers(ChatBackgroundPickActivity instance) {
        // Storage is asked for only after config has been assigned, so a config provider that
        // throws leaves storage unset.
        injectConfig(instance, configProvider.get());
        injectStorage(instance, storageProvider.get());
    }

    public static void injectConfig(ChatBackgroundPickActivity instance, Config config) {
        instance.config = config;
    }

    public static void injectStorage(ChatBackgroundPickActivity instance, PreferenceStorage storage) {
        instance.storage = storage;
    }
}
