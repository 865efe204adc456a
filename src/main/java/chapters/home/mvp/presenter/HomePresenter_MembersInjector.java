/*
 * Fills the dependency fields of an existing HomePresenter. The component builds the injector
 * through create, passing one provider per dependency. injectMembers then takes a value from each
 * provider and hands it to the matching static setter, which writes the field directly. The static
 * setters can also be called on their own when a value is already at hand.
 */
package chapters.home.mvp.presenter;

import android.content.Context;

import com.melrodor.base.Config;
import network.AppApi;
import storage.PreferenceStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter's four fields, in the order they are declared.
 */
public final class HomePresenter_MembersInjector implements MembersInjector<HomePresenter> {
    /**
     * Each injectMembers call asks every provider once. Whether a get() returns a shared object or
     * a new one depends on how the component binds that type.
     */
    private final Provider<AppApi> appApiProvider;
    private final Provider<Config> configProvider;
    private final Provider<PreferenceStorage> storageProvider;
    private final Provider<Context> contextProvider;

    public HomePresenter_MembersInjector(Provider<AppApi> appApiProvider, Provider<Config> configProvider, Provider<PreferenceStorage> storageProvider, Provider<Context> contextProvider) {
        this.appApiProvider = appApiProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.contextProvider = contextProvider;
    }

    public static MembersInjector<HomePresenter> create(Provider<AppApi> appApiProvider, Provider<Config> configProvider, Provider<PreferenceStorage> storageProvider, Provider<Context> contextProvider) {
        return new HomePresenter_MembersInjector(appApiProvider, configProvider, storageProvider, contextProvider);
    }

    @Override
    public void injectMembers(HomePresenter instance) {
        // Each get() runs just before its own assignment. If a provider throws, the fields after
        // it stay unset.
        injectAppApi(instance, appApiProvider.get());
        injectConfig(instance, configProvider.get());
        injectStorage(instance, storageProvider.get());
        injectContext(instance, contextProvider.get());
    }

    public static void injectAppApi(HomePresenter instance, AppApi appApi) {
        instance.appApi = appApi;
    }

    public static void injectConfig(HomePresenter instance, Config config) {
        instance.config = config;
    }

    public static void injectStorage(HomePresenter instance, PreferenceStorage storage) {
        instance.storage = storage;
    }

    public static void injectContext(HomePresenter instance, Context context) {
        instance.context = context;
    }
}
