/*
 * Injects a HomeActivity from three providers, reading each once per injectMembers call. The
 * static setters let a component assign any one field without an injector instance.
 */
package chapters.home.activity;

import chapters.home.mvp.presenter.HomePresenter;
import com.melrodor.base.Config;
import storage.PreferenceStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's three fields in the order they are declared; the presenter is the one its
 * providePresenter later hands to Moxy.
 */
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
    private final Provider<Config> configProvider;
    private final Provider<HomePresenter> presenterProvider;
    private final Provider<PreferenceStorage> storageProvider;

    public HomeActivity_MembersInjector(Provider<Config> configProvider, Provider<HomePresenter> presenterProvider, Provider<PreferenceStorage> storageProvider) {
        this.configProvider = configProvider;
        this.presenterProvider = presenterProvider;
        this.storageProvider = storageProvider;
    }

    public static MembersInjector<HomeActivity> create(Provider<Config> configProvider, Provider<HomePresenter> presenterProvider, Provider<PreferenceStorage> storageProvider) {
        return new HomeActivity_MembersInjector(configProvider, presenterProvider, storageProvider);
    }

    @Override
    public void injectMembers(HomeActivity instance) {
        injectConfig(instance, configProvider.get());
        // The provider calls run in this order. If one throws, the fields before it are already
        // assigned and the fields after it stay unset.
        injectPresenter(instance, presenterProvider.get());
        injectStorage(instance, storageProvider.get());
    }

    public static void injectConfig(HomeActivity instance, Config config) {
        instance.config = config;
    }

    /**
     * Must have run before Moxy asks the activity for its presenter, since providePresenter
     * returns this field.
     */
    public static void injectPresenter(HomeActivity instance, HomePresenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * Like config and presenter, the storage field is assigned directly, so it must stay reachable
     * from this package.
     */
    public static void injectStorage(HomeActivity instance, PreferenceStorage storage) {
        instance.storage = storage;
    }
}
