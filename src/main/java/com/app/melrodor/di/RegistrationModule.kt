/*
 * Provides the registration and code-validation interactors on top of the shared AppApi. Neither
 * binding is scoped, so each injection target gets its own instance.
 */
package com.app.melrodor.di

import android.content.Context

import chapters.authorization.mvp.model.RegistrationInteractor
import chapters.authorization.mvp.model.RegistrationInteractorImpl
import chapters.authorization.mvp.model.ValidateCodeInteractor

import dagger.Module
import dagger.Provides

import network.AppApi

@Module
class RegistrationModule {

    @Provides
    fun providerRegistrationInteractor(appApi: AppApi, context: Context): RegistrationInteractor {
        return RegistrationInteractorImpl(appApi, context)
    }

    @Provides
    fun provideLoginInteractor(appApi: AppApi): ValidateCodeInteractor {
        return ValidateCodeInteractor(appApi)
    }
}
