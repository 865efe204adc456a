/*
 * Provides the dialer interactor on top of AppApi. The binding is unscoped, so each injection gets
 * a new interactor that shares the singleton API.
 */
package com.app.melrodor.di

import chapters.home.mvp.model.DialerInteractor
import chapters.home.mvp.model.DialerInteractorImpl

import dagger.Module
import dagger.Provides

import network.AppApi

@Module
class InteractorModule {
    @Provides
    fun provideDialerInteractor(appApi: AppApi): DialerInteractor {
        return DialerInteractorImpl(appApi)
    }
}
