/*
 * Takes a presenter from its provider each time injectMembers runs and writes it straight into the
 * activity's presenter field, which must be visible from this package.
 */
package com.melrodor.chats.chat.ui;

import com.melrodor.chats.chat.mvp.RoomPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's presenter field, which its providePresenter later hands to Moxy.
 */
public final class ChatHistoryActivity_MembersInjector implements MembersInjector<ChatHistoryActivity> {
    private final Provider<RoomPresenter> presenterProvider;

    public ChatHistoryActivity_MembersInjector(Provider<RoomPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ChatHistoryActivity> create(Provider<RoomPresenter> presenterProvider) {
        return new ChatHistoryActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ChatHistoryActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Can be called without a provider to set a chosen presenter directly; it overwrites any
     * earlier value.
     */
    public static void injectPresenter(ChatHistoryActivity instance, RoomPresenter presenter) {
        instance.presenter = presenter;
    }
}
