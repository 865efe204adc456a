/*
 * Builds and wires the chat feature's object graph. The Builder collects four modules, initialize
 * turns them into provider chains, and each inject method fills one screen, service or Config with
 * freshly built presenters and repositories. Context feeds the database provider, which feeds the
 * three DAO providers, which feed the repositories. The database, DAOs and ContactUtils are cached
 * once per component through DoubleCheck, while every repository, interactor and presenter is
 * created anew on each request. An instance is obtained only through builder().build(), which
 * needs an AppModule.
 */
package com.melrodor.base;

import com.melrodor.chats.chat.mvp.ChatInteractor;
import com.melrodor.chats.chat.mvp.MessageListPresenter;
import com.melrodor.chats.chat.mvp.RoomPresenter;
import com.melrodor.chats.chat.ui.ChatFragment;
import com.melrodor.chats.chat.ui.ChatFragment_MembersInjector;
import com.melrodor.chats.chat.ui.ChatHistoryActivity;
import com.melrodor.chats.chat.ui.ChatHistoryActivity_MembersInjector;
import com.melrodor.chats.rooms.DialogsFragment;
import com.melrodor.chats.rooms.DialogsFragment_MembersInjector;
import com.melrodor.chats.rooms.mvp.DialogInteractor;
import com.melrodor.chats.rooms.mvp.DialogsPresenter;
import com.melrodor.chats.socket.ChatService;
import com.melrodor.chats.socket.ChatService_MembersInjector;
import com.melrodor.contacts.BaseContactsFragment;
import com.melrodor.contacts.BaseContactsFragment_MembersInjector;
import com.melrodor.contacts.ContactListPresenter;
import com.melrodor.contacts.ContactUtils;
import com.melrodor.contacts.MultipleContactsListFragment;
import com.melrodor.contacts.MultipleContactsListFragment_MembersInjector;
import com.melrodor.contacts.forward.ForwardMessageFragment;
import com.melrodor.contacts.forward.ForwardMessageFragment_MembersInjector;
import com.melrodor.contacts.forward.ForwardMessagePresenter;
import com.melrodor.db.AppDatabase;
import com.melrodor.db.contacts.LocalContactDao;
import com.melrodor.db.messages.ChatMessageDao;
import com.melrodor.db.rooms.RoomsDao;
import com.melrodor.profile.GroupProfileActivity;
import com.melrodor.profile.GroupProfileActivity_MembersInjector;
import com.melrodor.profile.GroupProfilePresenter;
import com.melrodor.profile.ProfileActivity;
import com.melrodor.profile.ProfileActivity_MembersInjector;
import com.melrodor.profile.ProfilePresenter;
import com.melrodor.repository.ContactsRepository;
import com.melrodor.repository.MessageRepository;
import com.melrodor.repository.RoomRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerChatComponent implements ChatComponent {
    private AppModule appModule;

    private InteractorsModule interactorsModule;

    private RepositoryModule repositoryModule;

    /**
     * Left uncached, unlike the providers below; it feeds the context into both the database
     * provider and the ContactUtils provider.
     */
    private AppModule_ProvideContextFactory provideContextProvider;

    /**
     * Wrapped in DoubleCheck, so the database is built at most once per component on the first
     * get() and reused by all three DAO providers.
     */
    private Provider<AppDatabase> provideDatabaseProvider;

    private Provider<ChatMessageDao> provideMessagesDaoProvider;

    private Provider<RoomsDao> provideRoomsDaoProvider;

    private Provider<LocalContactDao> provideContactsDaoProvider;

    /**
     * Not cached; it exists only as an input to the ContactUtils provider, while the component's
     * own methods build contacts repositories through getContactsRepository instead.
     */
    private RepositoryModule_ProvideContactsRepositoryFactory provideContactsRepositoryProvider;

    /**
     * Cached, so every presenter and Config that asks for ContactUtils within one component
     * receives the same instance.
     */
    private Provider<ContactUtils> provideContactUtilsRepositoryProvider;

    private DaggerChatComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.interactorsModule = builder.interactorsModule;
        this.repositoryModule = builder.repositoryModule;
        // Order matters here: each provider is built from fields assigned just before it, so the
        // context factory must exist before the database provider, the database provider before
        // the DAO providers, and the contacts DAO provider before the contacts repository and
        // ContactUtils providers; moving a line up would hand null to a factory.
        this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);
        this.provideDatabaseProvider =
                DoubleCheck.provider(
                        DbModule_ProvideDatabaseFactory.create(
                                builder.dbModule, provideContextProvider));
        this.provideMessagesDaoProvider =
                DoubleCheck.provider(
                        DbModule_ProvideMessagesDaoFactory.create(
                                builder.dbModule, provideDatabaseProvider));
        this.provideRoomsDaoProvider =
                DoubleCheck.provider(
                        DbModule_ProvideRoomsDaoFactory.create(
                                builder.dbModule, provideDatabaseProvider));
        // Stored only for getChatInteractor, which asks the module for a context directly instead
        // of going through provideContextProvider.
        this.appModule = builder.appModule;
        this.provideContactsDaoProvider =
                DoubleCheck.provider(
                        DbModule_ProvideContactsDaoFactory.create(
                                builder.dbModule, provideDatabaseProvider));
        this.provideContactsRepositoryProvider =
                RepositoryModule_ProvideContactsRepositoryFactory.create(
                        builder.repositoryModule, provideContactsDaoProvider);
        this.provideContactUtilsRepositoryProvider =
                DoubleCheck.provider(
                        RepositoryModule_ProvideContactUtilsRepositoryFactory.create(
                                builder.repositoryModule,
                                provideContextProvider,
                                provideContactsRepositoryProvider));
    }

    /**
     * Builds a new MessageRepository on every call, backed by the shared cached ChatMessageDao;
     * the proxy throws if the module returns null.
     */
    private MessageRepository getMessageRepository() {
        return RepositoryModule_ProvideMessageRepositoryFactory.proxyProvideMessageRepository(
                repositoryModule, provideMessagesDaoProvider.get());
    }

    /**
     * Each call yields a separate RoomRepository, though all of them share the same cached
     * RoomsDao and ChatMessageDao.
     */
    private RoomRepository getRoomRepository() {
        return RepositoryModule_ProvideRoomsRepositoryFactory.proxyProvideRoomsRepository(
                repositoryModule, provideRoomsDaoProvider.get(), provideMessagesDaoProvider.get());
    }

    /**
     * Builds fresh message and room repositories for every interactor, so an interactor does not
     * share repository objects with the presenter that receives it.
     */
    private ChatInteractor getChatInteractor() {
        return InteractorsModule_ProvideChatInteractorFactory.proxyProvideChatInteractor(
                interactorsModule,
                getMessageRepository(),
                getRoomRepository(),
                AppModule_ProvideContextFactory.proxyProvideContext(appModule));
    }
    private ContactsRepository getContactsRepository() {
        return RepositoryModule_ProvideContactsRepositoryFactory.proxyProvideContactsRepository(
                repositoryModule, provideContactsDaoProvider.get());
    }

    /**
     * One call builds one RoomRepository and one ContactsRepository; combined with
     * getChatInteractor, a single MessageListPresenter ends up holding three RoomRepository
     * instances (its own, the chat interactor's and the dialog interactor's) over the same DAOs.
     */
    private DialogInteractor getDialogInteractor() {
        return InteractorsModule_ProvideDialogInteractorFactory.proxyProvideDialogInteractor(
                interactorsModule, getRoomRepository(), getContactsRepository());

    }

    /**
     * Arguments are evaluated left to right, so the chat interactor and its repositories are built
     * before the presenter's own; nothing is reused between presenters apart from the cached DAOs
     * and ContactUtils.
     */
    private MessageListPresenter getMessageListPresenter() {
        return new MessageListPresenter(
                getChatInteractor(),
                getMessageRepository(),
                getRoomRepository(),
                provideContactUtilsRepositoryProvider.get(),
                getContactsRepository(),
                getDialogInteractor());
    }

    private DialogsPresenter getDialogsPresenter() {
        return new DialogsPresenter(
                getRoomRepository(), getContactsRepository(), getDialogInteractor(), getChatInteractor());
    }

    /**
     * ContactUtils comes from the cached provider, so profile and room presenters see the same
     * instance as MessageListPresenter and Config.
     */
    private ProfilePresenter getProfilePresenter() {
        return new ProfilePresenter(getRoomRepository(), getContactsRepository(), provideContactUtilsRepositoryProvider.get());
    }

    private RoomPresenter getRoomPresenter() {
        return new RoomPresenter(getRoomRepository(),
                getContactsRepository(), provideContactUtilsRepositoryProvider.get(), getDialogInteractor());
    }

    /**
     * Used by both contacts fragments; each injection gets its own presenter with its own
     * ContactsRepository.
     */
    private ContactListPresenter getContactListPresenter() {
        return new ContactListPresenter(getContactsRepository());
    }

    private GroupProfilePresenter getGroupProfilePresenter() {
        return new GroupProfilePresenter(getContactsRepository(), getDialogInteractor());
    }

    private ForwardMessagePresenter getForwardMessagePresenter() {
        return new ForwardMessagePresenter(getContactsRepository(), getRoomRepository());
    }

    /**
     * Each public overload only forwards to a private helper that sets the fields, and every call
     * builds a fresh set of presenters or repositories for the target.
     */
    @Override
    public void inject(ChatFragment chatFragment) {
        injectChatFragment(chatFragment);
    }

    @Override
    public void inject(ChatService chatService) {
        injectChatService(chatService);
    }

    @Override
    public void inject(DialogsFragment dialogsFragment) {
        injectDialogsFragment(dialogsFragment);
    }

    @Override
    public void inject(ProfileActivity profileActivity) {
        injectProfileActivity(profileActivity);
    }

    @Override
    public void inject(Config config) {
        injectConfig(config);
    }

    @Override
    public void inject(ChatHistoryActivity chatHistoryActivity) {
        injectChatHistoryActivity(chatHistoryActivity);
    }

    @Override
    public void inject(BaseContactsFragment baseContactsFragment) {
        injectBaseContactsFragment(baseContactsFragment);
    }

    @Override
    public void inject(MultipleContactsListFragment multipleContactsListFragment) {
        injectMultipleContactsListFragment(multipleContactsListFragment);
    }

    @Override
    public void inject(GroupProfileActivity groupProfileActivity) {
        injectGroupProfileActivity(groupProfileActivity);
    }

    @Override
    public void inject(ForwardMessageFragment fragment) {
        injectForwardMessageFragment(fragment);
    }

    private ChatFragment injectChatFragment(ChatFragment instance) {
        ChatFragment_MembersInjector.injectPresenter(instance, getMessageListPresenter());
        return instance;
    }

    /**
     * The service receives two independent repositories; its RoomRepository is not the one inside
     * any interactor or presenter.
     */
    private ChatService injectChatService(ChatService instance) {
        ChatService_MembersInjector.injectMessageRepository(instance, getMessageRepository());
        ChatService_MembersInjector.injectRoomRepository(instance, getRoomRepository());
        return instance;
    }

    /**
     * The fragment's ContactsRepository is a different instance from the one inside its
     * DialogsPresenter, though both read through the same cached contacts DAO.
     */
    private DialogsFragment injectDialogsFragment(DialogsFragment instance) {
        DialogsFragment_MembersInjector.injectDialogsPresenter(instance, getDialogsPresenter());
        DialogsFragment_MembersInjector.injectContactsRepository(instance, getContactsRepository());
        return instance;
    }

    private ProfileActivity injectProfileActivity(ProfileActivity instance) {
        ProfileActivity_MembersInjector.injectPresenter(instance, getProfilePresenter());
        return instance;
    }

    /**
     * Config is filled with repositories and ContactUtils directly rather than with a presenter.
     */
    private Config injectConfig(Config instance) {
        Config_MembersInjector.injectMessageRepository(instance, getMessageRepository());
        Config_MembersInjector.injectRoomRepository(instance, getRoomRepository());
        Config_MembersInjector.injectContactsRepository(instance, getContactsRepository());
        Config_MembersInjector.injectContactUtils(instance, provideContactUtilsRepositoryProvider.get());
        return instance;
    }

    private ChatHistoryActivity injectChatHistoryActivity(ChatHistoryActivity instance) {
        ChatHistoryActivity_MembersInjector.injectPresenter(instance, getRoomPresenter());
        return instance;
    }

    private BaseContactsFragment injectBaseContactsFragment(BaseContactsFragment instance) {
        BaseContactsFragment_MembersInjector.injectContactsPresenter(instance, getContactListPresenter());
        return instance;
    }

    private MultipleContactsListFragment injectMultipleContactsListFragment(MultipleContactsListFragment instance) {
        MultipleContactsListFragment_MembersInjector.injectContactsPresenter(instance, getContactListPresenter());
        return instance;
    }

    private GroupProfileActivity injectGroupProfileActivity(GroupProfileActivity instance) {
        GroupProfileActivity_MembersInjector.injectPresenter(instance, getGroupProfilePresenter());
        return instance;
    }

    private ForwardMessageFragment injectForwardMessageFragment(ForwardMessageFragment instance) {
        ForwardMessageFragment_MembersInjector.injectPresenter(instance, getForwardMessagePresenter());
        return instance;
    }
    /**
     * Collects modules through fluent setters; each setter rejects null at once, while a module
     * that was never set is only dealt with in build().
     */
    public static final class Builder {
        private AppModule appModule;

        private DbModule dbModule;

        private RepositoryModule repositoryModule;

        private InteractorsModule interactorsModule;

        private Builder() {}

        /**
         * Supplies default InteractorsModule, RepositoryModule and DbModule when none were set,
         * but has no default AppModule; for example builder().build() throws
         * IllegalStateException, while builder().appModule(m).build() succeeds with three default
         * modules.
         */
        public ChatComponent build() {
            if (interactorsModule == null) {
                this.interactorsModule = new InteractorsModule();
            }
            if (repositoryModule == null) {
                this.repositoryModule = new RepositoryModule();
            }
            if (dbModule == null) {
                this.dbModule = new DbModule();
            }
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerChatComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // checkNotNull throws on null, so a caller cannot pass null to fall back to a default
            // module.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder dbModule(DbModule dbModule) {
            this.dbModule = Preconditions.checkNotNull(dbModule);
            return this;
        }

        public Builder repositoryModule(RepositoryModule repositoryModule) {
            this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        public Builder interactorsModule(InteractorsModule interactorsModule) {
            this.interactorsModule = Preconditions.checkNotNull(interactorsModule);
            return this;
        }
    }
}
