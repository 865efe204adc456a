/*
 * Gives a ValidateCodeActivity its presenter. injectMembers asks the provider for one presenter
 * and stores it through the static injectPresenter, which a component can also call directly.
 */
package chapters.authorization;

import chapters.authorization.mvp.presenter.ValidateCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's presenter field, which its providePresenter later hands to Moxy.
 */
public final class ValidateCodeActivity_MembersInjector implements MembersInjector<ValidateCodeActivity> {
    private final Provider<ValidateCodePresenter> presenterProvider;

    public ValidateCodeActivity_MembersInjector(Provider<ValidateCodePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ValidateCodeActivity> create(Provider<ValidateCodePresenter> presenterProvider) {
        return new ValidateCodeActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ValidateCodeActivity instance) {
        // get() runs on every injection, so injecting the same activity twice replaces the field
        // with whatever the provider returns the second time.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(ValidateCodeActivity instance, ValidateCodePresenter presenter) {
        instance.presenter = presenter;
    }
}
