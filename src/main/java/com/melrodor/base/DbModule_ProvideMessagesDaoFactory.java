/*
 * Produces the chat message DAO for Dagger. get() resolves the AppDatabase provider, hands the
 * database to DbModule.provideMessagesDao and returns the DAO after a null check. Holding a
 * Provider rather than the database itself means the database provider is called only when a DAO
 * is asked for.
 */
package com.melrodor.base;

import com.melrodor.db.AppDatabase;
import com.melrodor.db.messages.ChatMessageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Asks the database provider on each get(); the component scopes this factory with DoubleCheck.
 */
public final class DbModule_ProvideMessagesDaoFactory
        implements Factory<ChatMessageDao> {
    private final DbModule module;

    private final Provider<AppDatabase> databaseProvider;

    public DbModule_ProvideMessagesDaoFactory(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public ChatMessageDao get() {
        return provideInstance(module, databaseProvider);
    }

    public static ChatMessageDao provideInstance(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        return proxyProvideMessagesDao(
                module, databaseProvider.get());
    }

    public static DbModule_ProvideMessagesDaoFactory create(
            DbModule module,
            Provider<AppDatabase> databaseProvider) {
        return new DbModule_ProvideMessagesDaoFactory(
                module, databaseProvider);
    }

    /**
     * A null from the module throws NullPointerException with this message instead of being
     * injected. A caller with a database in hand can call this directly and skip the provider.
     */
    public static ChatMessageDao proxyProvideMessagesDao(
            DbModule instance,
            AppDatabase database) {
        return Preconditions.checkNotNull(
                instance.provideMessagesDao(database),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
