/*
 * Holds one presenter provider and, on each injectMembers call, asks it for a presenter and stores
 * the result in the fragment's presenter field, which must be reachable from this package.
 */
package com.melrodor.chats.chat.ui;

import com.melrodor.chats.chat.mvp.MessageListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the fragment's presenter field, which its providePresenter later hands to Moxy.
 */
public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
    private final Provider<MessageListPresenter> presenterProvider;

    public ChatFragment_MembersInjector(Provider<MessageListPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ChatFragment> create(Provider<MessageListPresenter> presenterProvider) {
        return new ChatFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ChatFragment instance) {
        // Nothing checks the value: whatever the provider returns, null included, replaces the
        // field.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(ChatFragment instance, MessageListPresenter presenter) {
        instance.presenter = presenter;
    }
}
