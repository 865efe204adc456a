/*
 * Injects a DialerFragment. injectMembers fetches the placement listener and then the presenter
 * from their providers. It assigns each through a static setter that a component can also call on
 * its own.
 */
package chapters.home.fragments;

import chapters.home.advertisment.TapJoyPlacementListener;
import chapters.home.mvp.presenter.DialerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the Tapjoy listener and the presenter that the fragment's providePresenter hands to Moxy.
 */
public final class DialerFragment_MembersInjector implements MembersInjector<DialerFragment> {
    /**
     * Both providers are kept for the injector's lifetime and read again on each injectMembers
     * call.
     */
    private final Provider<TapJoyPlacementListener> placementListenerProvider;
    private final Provider<DialerPresenter> presenterProvider;

    public DialerFragment_MembersInjector(Provider<TapJoyPlacementListener> placementListenerProvider, Provider<DialerPresenter> presenterProvider) {
        this.placementListenerProvider = placementListenerProvider;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DialerFragment> create(Provider<TapJoyPlacementListener> placementListenerProvider, Provider<DialerPresenter> presenterProvider) {
        return new DialerFragment_MembersInjector(placementListenerProvider, presenterProvider);
    }

    @Override
    public void injectMembers(DialerFragment instance) {
        // If the listener provider throws, the presenter provider is never called and the
        // presenter field stays unset.
        injectPlacementListener(instance, placementListenerProvider.get());
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPlacementListener(DialerFragment instance, TapJoyPlacementListener placementListener) {
        instance.placementListener = placementListener;
    }

    /**
     * Has to run before Moxy requests the fragment's presenter, because that request hands out
     * this field.
     */
    public static void injectPresenter(DialerFragment instance, DialerPresenter presenter) {
        instance.presenter = presenter;
    }
}
