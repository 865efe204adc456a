/*
 * Builds the app's object graph from six modules and fills the @Inject members of its screens,
 * presenters and messaging service. Builder collects the modules, and build() passes itself to the
 * private constructor, which chains the providers in initialize. Context feeds storage, and
 * storage feeds the token provider. The token provider feeds the HTTP client and the service
 * generator, which together feed AppApi. The user-info repository, every interactor and several
 * presenters depend on AppApi. Each non-empty inject overload forwards to a private helper that
 * sets fields through the matching *_MembersInjector class, taking shared objects from the
 * providers and fresh presenters from the get* helpers.
 */
package com.app.melrodor.di;

import android.content.Context;

import chapters.authorization.SimpleRegistrationActivity;
import chapters.authorization.SimpleRegistrationActivity_MembersInjector;
import chapters.authorization.ValidateCodeActivity;
import chapters.authorization.ValidateCodeActivity_MembersInjector;
import chapters.authorization.mvp.model.RegistrationInteractor;
import chapters.authorization.mvp.model.ValidateCodeInteractor;
import chapters.authorization.mvp.presenter.RegistrationPresenter;
import chapters.authorization.mvp.presenter.SignInPresenter;
import chapters.authorization.mvp.presenter.ValidateCodePresenter;
import chapters.calls.IncomingCallActivity;
import chapters.calls.IncomingCallActivity_MembersInjector;
import chapters.calls.OutgoingCallActivity;
import chapters.calls.OutgoingCallActivity_MembersInjector;
import chapters.history.CallDetailsActivity;
import chapters.history.CallDetailsActivity_MembersInjector;
import chapters.history.CallHistoryAdapter;
import chapters.history.CallHistoryFragment;
import chapters.history.CallHistoryFragment_MembersInjector;
import chapters.history.CallHistoryPresenter;
import chapters.home.activity.HomeActivity;
import chapters.home.activity.HomeActivity_MembersInjector;
import chapters.home.advertisment.TapJoyPlacementListener;
import chapters.home.chatlisteners.ChatActivityListenerImpl;
import chapters.home.fragments.DialerFragment;
import chapters.home.fragments.DialerFragment_MembersInjector;
import chapters.home.mvp.model.DialerInteractor;
import chapters.home.mvp.presenter.DialerPresenter;
import chapters.home.mvp.presenter.HomePresenter;
import chapters.home.mvp.presenter.HomePresenter_MembersInjector;
import chapters.home.mvp.presenter.UserPresenter;
import chapters.settings.ChatBackgroundPickActivity;
import chapters.settings.ChatBackgroundPickActivity_MembersInjector;
import chapters.settings.SettingsFragment;
import chapters.settings.SettingsFragment_MembersInjector;

import cloud.MelroDorMessagingService;
import cloud.MelroDorMessagingService_MembersInjector;

import com.melrodor.base.CallListener;
import com.melrodor.base.ChatActivityListener;
import com.melrodor.base.Config;
import com.melrodor.client.ClientInfoRepository;
import com.melrodor.client.UserInfoRepository;
import com.zaldavio.kutility.network.ServiceGenerator;
import com.zaldavio.kutility.network.TokenProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import network.AppApi;

import okhttp3.OkHttpClient;

import storage.PreferenceStorage;

/**
 * Wires the app's screens, presenters and services. Every @Singleton provision (context, storage,
 * token provider, HTTP client, service generator, AppApi, the chat listeners and repositories, and
 * Config) is wrapped in DoubleCheck, so it is built on its first get() and then shared. Interactors
 * and presenters are built fresh on every call.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    private RegistrationModule registrationModule;

    private InteractorModule interactorModule;

    /**
     * Each provider field is assigned once, in initialize, and never reassigned. Any read before
     * initialize runs would see null.
     */
    private Provider<Context> provideContextProvider;

    private Provider<PreferenceStorage> provideDataStorageProvider;

    private Provider<TokenProvider> provideTokenProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<ServiceGenerator> provideServiceGeneratorProvider;

    private Provider<AppApi> provideAppApiProvider;

    /**
     * ConfigModule builds this from the Context alone, with no AppApi. Both CallHistoryPresenter
     * and Config read it.
     */
    private Provider<ClientInfoRepository> provideClientIdRepositoryProvider;

    private Provider<UserInfoRepository> provideUserInfoRepositoryProvider;

    private Provider<ChatActivityListener> provideChatActivityListenerProvider;

    private Provider<CallListener> provideCallListenerProvider;

    private Provider<Config> provideConfigProvider;

    /**
     * Reached only through Builder.build(), which has already filled in the default modules and
     * checked that ApplicationModule is set.
     */
    private DaggerApplicationComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Entry point for callers: applicationModule must be set before build(), and every other
     * module is optional.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only providers are assigned here; nothing is built until the first injection. That matters
     * for ChatActivityListenerImpl, which injects itself from MelroDorApplication.applicationComponent
     * while Config is being built, so it must not be built before the component is assigned.
     * A provider is assigned before any provider built from it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // These two modules are kept as fields because their interactors are made by direct static
        // proxy calls on each injection. The other four modules are only captured inside the
        // factories below.
        this.registrationModule = builder.registrationModule;
        this.interactorModule = builder.interactorModule;
        // Context is the root of the graph: storage, the call listener, the client-id repository
        // and Config all read this provider.
        this.provideContextProvider =
                DoubleCheck.provider(
                        ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
        this.provideDataStorageProvider =
                DoubleCheck.provider(
                        StorageModule_ProvideDataStorageFactory.create(
                                builder.storageModule, provideContextProvider));
        // The token provider reads storage, so its first get() also builds the PreferenceStorage
        // and the Context.
        this.provideTokenProvider =
                DoubleCheck.provider(
                        ApiModule_ProvideTokenProviderFactory.create(
                                builder.apiModule, provideDataStorageProvider));
        this.provideOkHttpClientProvider =
                DoubleCheck.provider(
                        ApiModule_ProvideOkHttpClientFactory.create(
                                builder.apiModule, provideTokenProvider));
        // The service generator and the HTTP client read the same DoubleCheck-wrapped token
        // provider, so both get one shared TokenProvider instance.
        this.provideServiceGeneratorProvider =
                DoubleCheck.provider(
                        ApiModule_ProvideServiceGeneratorFactory.create(
                                builder.apiModule, provideOkHttpClientProvider, provideTokenProvider));
        // The first AppApi get() chains through the service generator, HTTP client, token
        // provider, storage and context, building each of them once.
        this.provideAppApiProvider =
                DoubleCheck.provider(
                        ApiModule_ProvideAppApiFactory.create(
                                builder.apiModule, provideServiceGeneratorProvider));
        this.provideClientIdRepositoryProvider =
                DoubleCheck.provider(
                        ConfigModule_ProvideClientIdRepositoryFactory.create(
                                builder.configModule, provideContextProvider));
        // This must come after provideAppApiProvider, because its factory captures that field's
        // value at this point.
        this.provideUserInfoRepositoryProvider =
                DoubleCheck.provider(
                        ConfigModule_ProvideUserInfoRepositoryFactory.create(
                                builder.configModule, provideAppApiProvider));
        // Unlike the other factories here, this one takes only the module and depends on no other
        // provider.
        this.provideChatActivityListenerProvider =
                DoubleCheck.provider(
                        ConfigModule_ProvideChatActivityListenerFactory.create(builder.configModule));
        this.provideCallListenerProvider =
                DoubleCheck.provider(
                        ConfigModule_ProvideCallListenerFactory.create(
                                builder.configModule, provideContextProvider));
        // Config comes last because it reads five earlier providers. Its first get() therefore
        // builds the context, both repositories (and through the user-info repository the whole
        // AppApi chain) and both listeners.
        this.provideConfigProvider =
                DoubleCheck.provider(
                        ConfigModule_ProvideConfigFactory.create(
                                builder.configModule,
                                provideContextProvider,
                                provideClientIdRepositoryProvider,
                                provideUserInfoRepositoryProvider,
                                provideChatActivityListenerProvider,
                                provideCallListenerProvider));
    }

    /**
     * Nothing is cached here: every call makes a new interactor through RegistrationModule, but
     * the AppApi and Context it receives are the shared singletons.
     */
    private RegistrationInteractor getRegistrationInteractor() {
        return RegistrationModule_ProviderRegistrationInteractorFactory.proxyProviderRegistrationInteractor(
                registrationModule, provideAppApiProvider.get(), provideContextProvider.get());
    }

    private ValidateCodeInteractor getValidateCodeInteractor() {
        return RegistrationModule_ProvideLoginInteractorFactory.proxyProvideLoginInteractor(
                registrationModule, provideAppApiProvider.get());
    }

    /**
     * A new DialerInteractor for each DialerFragment injection, built on the shared AppApi.
     */
    private DialerInteractor getDialerInteractor() {
        return InteractorModule_ProvideDialerInteractorFactory.proxyProvideDialerInteractor(
                interactorModule, provideAppApiProvider.get());
    }

    /**
     * A new presenter, with its own new interactor, for each SimpleRegistrationActivity injection.
     */
    private RegistrationPresenter getRegistrationPresenter() {
        return new RegistrationPresenter(getRegistrationInteractor());
    }

    /**
     * The two interactors are built for this presenter only.
     */
    private ValidateCodePresenter getValidateCodePresenter() {
        return new ValidateCodePresenter(getValidateCodeInteractor(), getRegistrationInteractor());
    }

    private CallHistoryPresenter getCallHistoryPresenter() {
        // Asking for Config here means the first CallHistoryFragment injection can trigger
        // construction of the whole Config graph. AppApi, storage and the client-id repository are
        // shared instances.
        return new CallHistoryPresenter(
                provideAppApiProvider.get(),
                provideClientIdRepositoryProvider.get(),
                provideDataStorageProvider.get(),
                provideConfigProvider.get());
    }

    /**
     * HomePresenter has an empty @Inject constructor; its fields are set right after it is built.
     */
    private HomePresenter getHomePresenter() {
        // inject(HomePresenter) reuses the same helper, so a presenter built outside the component
        // gets the same four fields as one built here.
        return injectHomePresenter(new HomePresenter());
    }

    private DialerPresenter getDialerPresenter() {
        return new DialerPresenter(getDialerInteractor(), provideDataStorageProvider.get());
    }

    private TapJoyPlacementListener getTapJoyPlacementListener() {
        // A new listener for each DialerFragment injection, sharing the singleton AppApi.
        return new TapJoyPlacementListener(provideAppApiProvider.get());
    }

    private UserPresenter getUserPresenter() {
        // A new presenter for each SettingsFragment injection; only its AppApi is shared.
        return new UserPresenter(provideAppApiProvider.get());
    }

    @Override
    public void inject(SimpleRegistrationActivity simpleRegistrationActivity) {
        // Java picks the overload from the argument's static type, so a subclass passed as one of
        // these types receives only the fields that type's helper sets.
        injectSimpleRegistrationActivity(simpleRegistrationActivity);
    }

    @Override
    public void inject(ValidateCodeActivity validateCodeActivity) {
        injectValidateCodeActivity(validateCodeActivity);
    }

    /**
     * SignInPresenter declares no @Inject members, so there is nothing to set.
     */
    @Override
    public void inject(SignInPresenter signInPresenter) {
    }

    @Override
    public void inject(IncomingCallActivity incomingCallActivity) {
        injectIncomingCallActivity(incomingCallActivity);
    }

    @Override
    public void inject(OutgoingCallActivity outgoingCallActivity) {
        injectOutgoingCallActivity(outgoingCallActivity);
    }

    @Override
    public void inject(CallDetailsActivity callDetailsActivity) {
        injectCallDetailsActivity(callDetailsActivity);
    }

    /**
     * CallHistoryAdapter declares no @Inject members, so there is nothing to set.
     */
    @Override
    public void inject(CallHistoryAdapter callHistoryAdapter) {
    }

    @Override
    public void inject(CallHistoryFragment callHistoryFragment) {
        injectCallHistoryFragment(callHistoryFragment);
    }

    @Override
    public void inject(HomeActivity homeActivity) {
        injectHomeActivity(homeActivity);
    }

    /**
     * ChatActivityListenerImpl declares no @Inject members, so there is nothing to set.
     */
    @Override
    public void inject(ChatActivityListenerImpl chatActivityListenerImpl) {
    }

    @Override
    public void inject(DialerFragment dialerFragment) {
        injectDialerFragment(dialerFragment);
    }

    @Override
    public void inject(HomePresenter homePresenter) {
        // Here the presenter already exists and its fields are set in place, whereas
        // getHomePresenter constructs one first.
        injectHomePresenter(homePresenter);
    }

    @Override
    public void inject(ChatBackgroundPickActivity chatBackgroundPickActivity) {
        injectChatBackgroundPickActivity(chatBackgroundPickActivity);
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
        injectSettingsFragment(settingsFragment);
    }

    @Override
    public void inject(MelroDorMessagingService service) {
        injectMelroDorMessagingService(service);
    }

    private SimpleRegistrationActivity injectSimpleRegistrationActivity(SimpleRegistrationActivity instance) {
        // The presenter is built and set before storage. Each call creates a new
        // RegistrationPresenter and interactor, while storage is the shared instance.
        SimpleRegistrationActivity_MembersInjector.injectRegistrationPresenter(instance, getRegistrationPresenter());
        SimpleRegistrationActivity_MembersInjector.injectStorage(instance, provideDataStorageProvider.get());
        return instance;
    }

    private ValidateCodeActivity injectValidateCodeActivity(ValidateCodeActivity instance) {
        // Each injection builds two new interactors and one new presenter. The AppApi and Context
        // beneath them are shared.
        ValidateCodeActivity_MembersInjector.injectPresenter(instance, getValidateCodePresenter());
        return instance;
    }

    private IncomingCallActivity injectIncomingCallActivity(IncomingCallActivity instance) {
        // This activity receives only Config. The first Config get() in the component builds the
        // whole Config graph described in initialize.
        IncomingCallActivity_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        return instance;
    }

    private OutgoingCallActivity injectOutgoingCallActivity(OutgoingCallActivity instance) {
        OutgoingCallActivity_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        return instance;
    }

    private CallDetailsActivity injectCallDetailsActivity(CallDetailsActivity instance) {
        CallDetailsActivity_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        return instance;
    }

    private CallHistoryFragment injectCallHistoryFragment(CallHistoryFragment instance) {
        CallHistoryFragment_MembersInjector.injectPresenter(instance, getCallHistoryPresenter());
        return instance;
    }

    private HomeActivity injectHomeActivity(HomeActivity instance) {
        HomeActivity_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        // getHomePresenter also calls provideConfigProvider.get(), so the activity and its
        // presenter hold the same Config instance.
        HomeActivity_MembersInjector.injectPresenter(instance, getHomePresenter());
        HomeActivity_MembersInjector.injectStorage(instance, provideDataStorageProvider.get());
        return instance;
    }

    private DialerFragment injectDialerFragment(DialerFragment instance) {
        // Two new objects per injection: the placement listener, then a presenter with its own new
        // dialer interactor.
        DialerFragment_MembersInjector.injectPlacementListener(instance, getTapJoyPlacementListener());
        DialerFragment_MembersInjector.injectPresenter(instance, getDialerPresenter());
        return instance;
    }

    private HomePresenter injectHomePresenter(HomePresenter instance) {
        HomePresenter_MembersInjector.injectAppApi(instance, provideAppApiProvider.get());
        HomePresenter_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        HomePresenter_MembersInjector.injectStorage(instance, provideDataStorageProvider.get());
        HomePresenter_MembersInjector.injectContext(instance, provideContextProvider.get());
        return instance;
    }

    private ChatBackgroundPickActivity injectChatBackgroundPickActivity(ChatBackgroundPickActivity instance) {
        ChatBackgroundPickActivity_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        ChatBackgroundPickActivity_MembersInjector.injectStorage(instance, provideDataStorageProvider.get());
        return instance;
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        // Storage and Config are the shared instances; the user presenter is new for each
        // fragment.
        SettingsFragment_MembersInjector.injectStorage(instance, provideDataStorageProvider.get());
        SettingsFragment_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        SettingsFragment_MembersInjector.injectUserPresenter(instance, getUserPresenter());
        return instance;
    }

    private MelroDorMessagingService injectMelroDorMessagingService(MelroDorMessagingService instance) {
        // The messaging service gets only the shared Config, so its first injection can build the
        // full Config graph if nothing else has yet.
        MelroDorMessagingService_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        return instance;
    }

    /**
     * Each setter rejects null immediately through Preconditions.checkNotNull and may be called
     * again to replace an earlier module.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;

        private ConfigModule configModule;

        private ApiModule apiModule;

        private RegistrationModule registrationModule;

        private StorageModule storageModule;

        private InteractorModule interactorModule;

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {}

        /**
         * Modules that were not supplied fall back to no-arg instances. ApplicationModule has no
         * default, so leaving it unset throws IllegalStateException here.
         */
        public ApplicationComponent build() {
            if (applicationModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }
            // Defaults are written back into the builder. A second build() therefore reuses the
            // same module objects, but initialize creates new DoubleCheck providers, so the two
            // components share no singletons.
            if (configModule == null) {
                this.configModule = new ConfigModule();
            }
            if (apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (registrationModule == null) {
                this.registrationModule = new RegistrationModule();
            }
            if (storageModule == null) {
                this.storageModule = new StorageModule();
            }
            if (interactorModule == null) {
                this.interactorModule = new InteractorModule();
            }
            // The component copies the module fields during construction, so setters called after
            // build() do not affect the returned component.
            return new DaggerApplicationComponent(this);
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // A null module throws NullPointerException here, at the setter, rather than surfacing
            // later in build().
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public Builder configModule(ConfigModule configModule) {
            this.configModule = Preconditions.checkNotNull(configModule);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public Builder registrationModule(RegistrationModule registrationModule) {
            this.registrationModule = Preconditions.checkNotNull(registrationModule);
            return this;
        }

        public Builder storageModule(StorageModule storageModule) {
            this.storageModule = Preconditions.checkNotNull(storageModule);
            return this;
        }

        public Builder interactorModule(InteractorModule interactorModule) {
            this.interactorModule = Preconditions.checkNotNull(interactorModule);
            return this;
        }
    }
}
