/*
 * Injects a SettingsFragment's storage, config and user presenter fields after the fragment
 * exists. create wires one provider per field. injectMembers asks the providers in the order
 * storage, config, presenter and assigns each result straight to its field through the static
 * setters. The component may also call those setters with values it already holds.
 */
package chapters.settings;

import chapters.home.mvp.presenter.UserPresenter;
import com.melrodor.base.Config;
import storage.PreferenceStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fragment's storage, config and the user presenter that its provideUserPresenter
 * later hands to Moxy.
 */
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
    private final Provider<PreferenceStorage> storageProvider;
    private final Provider<Config> configProvider;
    /**
     * This injector asks the provider once per injectMembers call. The provider's get() decides
     * whether the fragment gets a new UserPresenter or one shared with other injection targets.
     */
    private final Provider<UserPresenter> userPresenterProvider;

    public SettingsFragment_MembersInjector(Provider<PreferenceStorage> storageProvider, Provider<Config> configProvider, Provider<UserPresenter> userPresenterProvider) {
        this.storageProvider = storageProvider;
        this.configProvider = configProvider;
        this.userPresenterProvider = userPresenterProvider;
    }

    public static MembersInjector<SettingsFragment> create(Provider<PreferenceStorage> storageProvider, Provider<Config> configProvider, Provider<UserPresenter> userPresenterProvider) {
        return new SettingsFragment_MembersInjector(storageProvider, configProvider, userPresenterProvider);
    }

    @Override
    public void injectMembers(SettingsFragment instance) {
        injectStorage(instance, storageProvider.get());
        injectConfig(instance, configProvider.get());
        // The presenter is resolved last, after storage and config are already set on the
        // fragment.
        injectUserPresenter(instance, userPresenterProvider.get());
    }

    public static void injectStorage(SettingsFragment instance, PreferenceStorage storage) {
        instance.storage = storage;
    }

    public static void injectConfig(SettingsFragment instance, Config config) {
        instance.config = config;
    }

    public static void injectUserPresenter(SettingsFragment instance, UserPresenter userPresenter) {
        instance.userPresenter = userPresenter;
    }
}
