/*
 * Injects a CallHistoryFragment: injectMembers pulls one presenter from the provider and assigns
 * it through the static injectPresenter.
 */
package chapters.history;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fragment's presenter field, which its providePresenter later hands to Moxy.
 */
public final class CallHistoryFragment_MembersInjector implements MembersInjector<CallHistoryFragment> {
    private final Provider<CallHistoryPresenter> presenterProvider;

    public CallHistoryFragment_MembersInjector(Provider<CallHistoryPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CallHistoryFragment> create(Provider<CallHistoryPresenter> presenterProvider) {
        return new CallHistoryFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(CallHistoryFragment instance) {
        // Must run before Moxy asks the fragment for its presenter, because that request hands out
        // this field.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(CallHistoryFragment instance, CallHistoryPresenter presenter) {
        instance.presenter = presenter;
    }
}
