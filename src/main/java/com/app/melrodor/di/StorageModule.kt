/*
 * Exposes preference storage as a singleton taken from the same DataStorageManager factory that
 * the client info repository calls directly.
 */
package com.app.melrodor.di

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import storage.DataStorageManager
import storage.PreferenceStorage

@Module
class StorageModule {
    @Provides
    @Singleton
    fun provideDataStorage(context: Context) : PreferenceStorage {
        return DataStorageManager.getPreferenceStorage(context)
    }
}
