/*
 * Holds three static lookup tables that the MVP library reads at runtime. The first maps presenter
 * classes to their view-state providers, the second maps view classes to lists of presenter
 * binders, and the third maps strategy classes to one shared strategy instance each. All three are
 * filled once, in the static initializer, when the class is first loaded. The getters return those
 * same maps.
 */
package com.melrodor.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MoxyReflector {

    /**
     * Seven presenter classes are registered here. Looking up any other class returns null,
     * because this is a plain HashMap with no default.
     */
    private static Map<Class<?>, Object> sViewStateProviders = new HashMap<>();
    /**
     * Keys are fragments and activities. Each value is a fixed-size list from Arrays.asList that
     * holds exactly one binder, so calling add on such a list throws
     * UnsupportedOperationException.
     */
    private static Map<Class<?>, List<Object>> sPresenterBinders;
    /**
     * Holds one instance per strategy class, created once. Every view state that asks for, say,
     * SkipStrategy receives the same object.
     */
    private static Map<Class<?>, Object> sStrategies;

    static {
        sViewStateProviders.put(com.melrodor.chats.chat.mvp.MessageListPresenter.class, new com.melrodor.chats.chat.mvp.MessageListPresenter$$ViewStateProvider());
        sViewStateProviders.put(com.melrodor.chats.chat.mvp.RoomPresenter.class, new com.melrodor.chats.chat.mvp.RoomPresenter$$ViewStateProvider());
        sViewStateProviders.put(com.melrodor.chats.rooms.mvp.DialogsPresenter.class, new com.melrodor.chats.rooms.mvp.DialogsPresenter$$ViewStateProvider());
        sViewStateProviders.put(com.melrodor.contacts.ContactListPresenter.class, new com.melrodor.contacts.ContactListPresenter$$ViewStateProvider());
        sViewStateProviders.put(com.melrodor.contacts.forward.ForwardMessagePresenter.class, new com.melrodor.contacts.forward.ForwardMessagePresenter$$ViewStateProvider());
        sViewStateProviders.put(com.melrodor.profile.GroupProfilePresenter.class, new com.melrodor.profile.GroupProfilePresenter$$ViewStateProvider());
        sViewStateProviders.put(com.melrodor.profile.ProfilePresenter.class, new com.melrodor.profile.ProfilePresenter$$ViewStateProvider());

        // This map is assigned inside the static block, while sViewStateProviders is assigned at
        // its declaration. Either way every map is complete before any getter runs, since class
        // initialization finishes before a static method executes.
        sPresenterBinders = new HashMap<>();
        sPresenterBinders.put(com.melrodor.chats.chat.ui.ChatFragment.class, Arrays.<Object>asList(new com.melrodor.chats.chat.ui.ChatFragment$$PresentersBinder()));
        sPresenterBinders.put(com.melrodor.chats.chat.ui.ChatHistoryActivity.class, Arrays.<Object>asList(new com.melrodor.chats.chat.ui.ChatHistoryActivity$$PresentersBinder()));
        sPresenterBinders.put(com.melrodor.chats.rooms.DialogsFragment.class, Arrays.<Object>asList(new com.melrodor.chats.rooms.DialogsFragment$$PresentersBinder()));
        sPresenterBinders.put(com.melrodor.contacts.BaseContactsFragment.class, Arrays.<Object>asList(new com.melrodor.contacts.BaseContactsFragment$$PresentersBinder()));
        sPresenterBinders.put(com.melrodor.contacts.MultipleContactsListFragment.class, Arrays.<Object>asList(new com.melrodor.contacts.MultipleContactsListFragment$$PresentersBinder()));
        sPresenterBinders.put(com.melrodor.contacts.forward.ForwardMessageFragment.class, Arrays.<Object>asList(new com.melrodor.contacts.forward.ForwardMessageFragment$$PresentersBinder()));
        sPresenterBinders.put(com.melrodor.profile.GroupProfileActivity.class, Arrays.<Object>asList(new com.melrodor.profile.GroupProfileActivity$$PresentersBinder()));
        sPresenterBinders.put(com.melrodor.profile.ProfileActivity.class, Arrays.<Object>asList(new com.melrodor.profile.ProfileActivity$$PresentersBinder()));

        sStrategies = new HashMap<>();
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy());
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy.class, new com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy());
        sStrategies.put(com.arellomobile.mvp.viewstate.strategy.SkipStrategy.class, new com.arellomobile.mvp.viewstate.strategy.SkipStrategy());
    }

    /**
     * Returns the live map, not a copy. A put or remove by one caller changes what every later
     * caller sees.
     */
    public static Map<Class<?>, Object> getViewStateProviders() {
        return sViewStateProviders;
    }

    public static Map<Class<?>, List<Object>> getPresenterBinders() {
        return sPresenterBinders;
    }

    /**
     * Keys are the strategy Class objects themselves, so a lookup must use the exact class and not
     * a subclass.
     */
    public static Map<Class<?>, Object> getStrategies() {
        return sStrategies;
    }
}
