/*
 * Declares the single app-scoped component, assembled from the application, config, API,
 * registration, storage and interactor modules. Its inject methods perform field injection into
 * activities, fragments, presenters, an adapter, a chat listener and the messaging service. Each
 * of these targets has to call its matching method itself to receive its fields. Singleton
 * bindings are shared by every target of one component instance, while the unscoped interactor
 * bindings are built anew for each injection.
 */
package com.app.melrodor.di

import chapters.authorization.SimpleRegistrationActivity
import chapters.authorization.ValidateCodeActivity
import chapters.authorization.mvp.presenter.SignInPresenter
import chapters.calls.IncomingCallActivity
import chapters.calls.OutgoingCallActivity
import chapters.history.CallDetailsActivity
import chapters.history.CallHistoryAdapter
import chapters.history.CallHistoryFragment
import chapters.home.activity.HomeActivity
import chapters.home.chatlisteners.ChatActivityListenerImpl
import chapters.home.fragments.DialerFragment
import chapters.home.mvp.presenter.HomePresenter
import chapters.settings.ChatBackgroundPickActivity
import chapters.settings.SettingsFragment

import cloud.MelroDorMessagingService

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [(ApplicationModule::class), (ConfigModule::class), (ApiModule::class), (RegistrationModule::class), (StorageModule::class), (InteractorModule::class)])
interface ApplicationComponent {
    fun inject(simpleRegistrationActivity: SimpleRegistrationActivity)
    fun inject(validateCodeActivity: ValidateCodeActivity)
    fun inject(signInPresenter: SignInPresenter)
    fun inject(incomingCallActivity: IncomingCallActivity)
    fun inject(outgoingCallActivity: OutgoingCallActivity)

    fun inject(callDetailsActivity: CallDetailsActivity)
    fun inject(callHistoryAdapter: CallHistoryAdapter)
    fun inject(callHistoryFragment: CallHistoryFragment)
    fun inject(homeActivity: HomeActivity)

    fun inject(chatActivityListenerImpl: ChatActivityListenerImpl)
    fun inject(dialerFragment: DialerFragment)
    fun inject(homePresenter: HomePresenter)
    fun inject(chatBackgroundPickActivity: ChatBackgroundPickActivity)

    fun inject(settingsFragment: SettingsFragment)

    /**
     * The messaging service is injected through this same component, so it shares the singleton
     * API, storage and config objects with the UI.
     */
    fun inject(service: MelroDorMessagingService)
}
