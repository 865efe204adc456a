/*
 * Binds the one Application passed in at construction as both Context and Application. An injected
 * Context is therefore always application-wide and never an activity.
 */
package com.app.melrodor.di

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ApplicationModule(val application: Application) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        return application
    }

    @Provides
    @Singleton
    fun provideApplication(): Application {
        return application
    }
}
