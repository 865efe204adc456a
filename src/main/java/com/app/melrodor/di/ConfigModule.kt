/*
 * Wires the objects the chat and call layer needs and assembles them into one Config. The user
 * info repository is backed by AppApi, the call listener and client info repository use the
 * application Context, and the chat activity listener needs nothing. Every binding here is a
 * singleton, so Config is built once per component.
 */
package com.app.melrodor.di

import android.content.Context

import chapters.home.chatlisteners.CallListenerImpl
import chapters.home.chatlisteners.ChatActivityListenerImpl
import chapters.home.chatlisteners.UserInfoRepositoryImpl

import com.app.melrodor.data.ClientInfoRepositoryImpl
import com.melrodor.base.CallListener
import com.melrodor.base.ChatActivityListener
import com.melrodor.base.Config
import com.melrodor.client.ClientInfoRepository
import com.melrodor.client.UserInfoRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import network.AppApi
import network.ServerAddress

@Module
class ConfigModule {
    @Provides
    @Singleton
    fun provideUserInfoRepository(appApi: AppApi): UserInfoRepository {
        return UserInfoRepositoryImpl(appApi)
    }

    @Provides
    @Singleton
    fun provideCallListener(context: Context): CallListener {
        return CallListenerImpl(context)
    }

    @Provides
    @Singleton
    fun provideChatActivityListener(): ChatActivityListener {
        return ChatActivityListenerImpl()
    }

    @Provides
    @Singleton
    fun provideClientIdRepository(context: Context): ClientInfoRepository {
        return ClientInfoRepositoryImpl(context)
    }

    @Provides
    @Singleton
    fun provideConfig(
            context: Context,
            clientInfoRepository: ClientInfoRepository,
            userInfoRepository: UserInfoRepository,
            activityListener: ChatActivityListener,
            callListener: CallListener
    ): Config {
        // ENDPOINT is static, so providing Config also sets the server URL globally as a side
        // effect. It is assigned before the Config constructor runs.
        Config.ENDPOINT = ServerAddress.serverUrl(context)
        return Config(context, clientInfoRepository, userInfoRepository, activityListener, callListener)
    }
}
