/*
 * Fills the two injectable fields of a SimpleRegistrationActivity. The constructor, or the static
 * create factory, keeps one provider per field, and injectMembers later takes a value from each
 * provider and passes it to the matching static setter. The static setters assign one field each,
 * so they can also be called on their own to set a single dependency.
 */
package chapters.authorization;

import chapters.authorization.mvp.presenter.RegistrationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import storage.PreferenceStorage;

public final class SimpleRegistrationActivity_MembersInjector implements MembersInjector<SimpleRegistrationActivity> {
    /**
     * Held but not queried until injectMembers runs, so nothing is obtained from the provider at
     * construction.
     */
    private final Provider<RegistrationPresenter> registrationPresenterProvider;
    private final Provider<PreferenceStorage> storageProvider;

    public SimpleRegistrationActivity_MembersInjector(Provider<RegistrationPresenter> registrationPresenterProvider, Provider<PreferenceStorage> storageProvider) {
        this.registrationPresenterProvider = registrationPresenterProvider;
        this.storageProvider = storageProvider;
    }

    public static MembersInjector<SimpleRegistrationActivity> create(Provider<RegistrationPresenter> registrationPresenterProvider, Provider<PreferenceStorage> storageProvider) {
        return new SimpleRegistrationActivity_MembersInjector(registrationPresenterProvider, storageProvider);
    }

    /**
     * Sets the presenter first and then the storage, calling get() on each provider at the moment
     * of injection.
     */
    public void injectMembers(SimpleRegistrationActivity instance) {
        injectRegistrationPresenter(instance, this.registrationPresenterProvider.get());
        injectStorage(instance, this.storageProvider.get());
    }

    public static void injectRegistrationPresenter(SimpleRegistrationActivity instance, RegistrationPresenter registrationPresenter) {
        instance.registrationPresenter = registrationPresenter;
    }

    public static void injectStorage(SimpleRegistrationActivity instance, PreferenceStorage storage) {
        instance.storage = storage;
    }
}
