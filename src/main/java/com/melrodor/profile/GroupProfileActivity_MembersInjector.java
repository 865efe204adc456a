/*
 * Dagger members injector for GroupProfileActivity: injectMembers runs on an activity that already
 * exists, takes a presenter from the provider and stores it through injectPresenter.
 */
package com.melrodor.profile;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's presenter field, which its providePresenter later hands to Moxy.
 */
public final class GroupProfileActivity_MembersInjector implements MembersInjector<GroupProfileActivity> {
    private final Provider<GroupProfilePresenter> presenterProvider;

    public GroupProfileActivity_MembersInjector(Provider<GroupProfilePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<GroupProfileActivity> create(Provider<GroupProfilePresenter> presenterProvider) {
        return new GroupProfileActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(GroupProfileActivity instance) {
        // get runs once per injection, so whether activities share a presenter depends on the
        // provider's scope.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(GroupProfileActivity instance, GroupProfilePresenter presenter) {
        // This is a plain field write from another class, so presenter cannot be private in
        // GroupProfileActivity.
        instance.presenter = presenter;
    }
}
