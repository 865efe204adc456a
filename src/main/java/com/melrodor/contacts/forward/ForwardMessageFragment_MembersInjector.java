/*
 * Keeps a presenter provider and, on every injectMembers call, asks it for a
 * ForwardMessagePresenter and stores it in the fragment's presenter field.
 */
package com.melrodor.contacts.forward;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fragment's presenter field, which its providePresenter later hands to Moxy.
 */
public final class ForwardMessageFragment_MembersInjector implements MembersInjector<ForwardMessageFragment> {
    private final Provider<ForwardMessagePresenter> presenterProvider;

    public ForwardMessageFragment_MembersInjector(Provider<ForwardMessagePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ForwardMessageFragment> create(Provider<ForwardMessagePresenter> presenterProvider) {
        return new ForwardMessageFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ForwardMessageFragment instance) {
        // No check on the returned value; a null from the provider is stored as is.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Overwrites any presenter set earlier, so a second injection replaces the first.
     */
    public static void injectPresenter(ForwardMessageFragment instance, ForwardMessagePresenter presenter) {
        instance.presenter = presenter;
    }
}
