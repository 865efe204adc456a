/*
 * Maps presenter classes to view-state providers, view classes to lists of presenter binders, and
 * strategy classes to strategy instances. All three are static HashMaps filled once, when the
 * class is first loaded. Lookups are plain map reads with no fallback: getPresenterBinders and
 * getStrategy return the stored object itself, or null for an unregistered class. The two library
 * reflectors are merged with putAll after the app's own entries, so for a key present in several
 * maps the last one merged wins.
 */
package com.arellomobile.mvp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's registries of view-state providers, presenter binders and strategies. The static block
 * fills them with the app's own classes, then adds the entries of the reflectors of the packages
 * that MelroDorApplication registers (com.melrodor.chat and com.zaldavio.kutility).
 */
public final class MoxyReflector {

    /**
     * Values are typed Object, and getViewState casts them to ViewStateProvider, so a value of any
     * other type would throw ClassCastException there.
     */
    private static Map<Class<?>, Object> sViewStateProviders;
    /**
     * Each view class maps to a list. The app's own lists come from Arrays.asList and are
     * fixed-size, so adding to one returned by getPresenterBinders throws
     * UnsupportedOperationException.
     */
    private static Map<Class<?>, List<Object>> sPresenterBinders;
    private static Map<Class<?>, Object> sStrategies;

    static {
        // Keys are presenter classes. A presenter found neither here nor in a library reflector
        // gets null from getViewState.
        sViewStateProviders = new HashMap<>();
        sViewStateProviders.put(chapters.authorization.mvp.presenter.RegistrationPresenter.class, new chapters.authorization.mvp.presenter.RegistrationPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.authorization.mvp.presenter.SignInPresenter.class, new chapters.authorization.mvp.presenter.SignInPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.authorization.mvp.presenter.ValidateCodePresenter.class, new chapters.authorization.mvp.presenter.ValidateCodePresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.balance.mvp.presenter.DetailBalancePresenter.class, new chapters.balance.mvp.presenter.DetailBalancePresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.calls.mvp.BaseCallPresenter.class, new chapters.calls.mvp.BaseCallPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.history.CallHistoryPresenter.class, new chapters.history.CallHistoryPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.home.mvp.presenter.AddContactPresenter.class, new chapters.home.mvp.presenter.AddContactPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.home.mvp.presenter.DetailedContactPresenter.class, new chapters.home.mvp.presenter.DetailedContactPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.home.mvp.presenter.DialerPresenter.class, new chapters.home.mvp.presenter.DialerPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.home.mvp.presenter.HomePresenter.class, new chapters.home.mvp.presenter.HomePresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.home.mvp.presenter.SettingsPresenter.class, new chapters.home.mvp.presenter.SettingsPresenter$$ViewStateProvider());
        sViewStateProviders.put(chapters.home.mvp.presenter.UserPresenter.class, new chapters.home.mvp.presenter.UserPresenter$$ViewStateProvider());

        // Keys are view classes. Each binder is created once here and stays in the map for the
        // life of the class.
        sPresenterBinders = new HashMap<>();
        sPresenterBinders.put(chapters.authorization.SignInActivity.class, Arrays.<Object>asList(new chapters.authorization.SignInActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.authorization.SimpleRegistrationActivity.class, Arrays.<Object>asList(new chapters.authorization.SimpleRegistrationActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.authorization.ValidateCodeActivity.class, Arrays.<Object>asList(new chapters.authorization.ValidateCodeActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.balance.DetailBalanceActivity.class, Arrays.<Object>asList(new chapters.balance.DetailBalanceActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.calls.IncomingCallActivity.class, Arrays.<Object>asList(new chapters.calls.IncomingCallActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.calls.OutgoingCallActivity.class, Arrays.<Object>asList(new chapters.calls.OutgoingCallActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.contacts.LocalContactDetailActivity.class, Arrays.<Object>asList(new chapters.contacts.LocalContactDetailActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.history.CallHistoryFragment.class, Arrays.<Object>asList(new chapters.history.CallHistoryFragment$$PresentersBinder()));
        sPresenterBinders.put(chapters.home.activity.AddContactActivity.class, Arrays.<Object>asList(new chapters.home.activity.AddContactActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.home.activity.ContactDetailedActivity.class, Arrays.<Object>asList(new chapters.home.activity.ContactDetailedActivity$$PresentersBinder()));
        sPresenterBinders.put(chapters.home.activity.HomeActivity.class, Arrays.<Object>asList(new chapters.home.activity.HomeActivity$$PresentersBinder()));
        // DialerFragment's binder is checked in as DialerFragmentPresentersBinder.
        sPresenterBinders.put(chapters.home.fragments.DialerFragment.class, Arrays.<Object>asList(new chapters.home.fragments.DialerFragmentPresentersBinder()));
        sPresenterBinders.put(chapters.settings.SettingsFragment.class, Arrays.<Object>asList(new chapters.settings.SettingsFragment$$PresentersBinder()));
        sPresenterBinders.put(chapters.settings.UserAvatarActivity.class, Arrays.<Object>asList(new chapters.settings.UserAvatarActivity$$PresentersBinder()));

        // Each strategy is stored under its own class as a single instance, shared by every caller
        // of getStrategy.
        sStrategies = new HashMap<>();
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy());
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy());
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy());
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.SkipStrategy.class, new com.arellomobile.mvp.viewstate.strategy.SkipStrategy());

        // The packages of @RegisterMoxyReflectorPackages on MelroDorApplication.
        sViewStateProviders.putAll(com.melrodor.chat.MoxyReflector.getViewStateProviders());
        // putAll overwrites equal keys, so a chat-package entry replaces an app entry for the same
        // class.
        sPresenterBinders.putAll(com.melrodor.chat.MoxyReflector.getPresenterBinders());
        sStrategies.putAll(com.melrodor.chat.MoxyReflector.getStrategies());

        // Merged last, so these entries win over both the app's and the chat package's for any
        // shared key.
        sViewStateProviders.putAll(com.zaldavio.kutility.MoxyReflector.getViewStateProviders());
        sPresenterBinders.putAll(com.zaldavio.kutility.MoxyReflector.getPresenterBinders());
        sStrategies.putAll(com.zaldavio.kutility.MoxyReflector.getStrategies());
    }

    /**
     * A new view state for the presenter class, or null if the class has no provider here.
     */
    public static Object getViewState(Class<?> presenterClass) {
        // Lookup is by exact Class key, so a subclass of a registered presenter misses and gets
        // null.
        ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        if (viewStateProvider == null) {
            return null;
        }
        return viewStateProvider.getViewState();
    }

    public static List<Object> getPresenterBinders(Class<?> delegated) {
        // Returns the stored list itself, not a copy, or null when the class has no binders.
        return sPresenterBinders.get(delegated);
    }

    public static Object getStrategy(Class<?> strategyClass) {
        // Hands every caller the same instance created in the static block, or null for an
        // unregistered class.
        return sStrategies.get(strategyClass);
    }
}
