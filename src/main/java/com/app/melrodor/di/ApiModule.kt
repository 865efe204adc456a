/*
 * Builds the networking chain as component-wide singletons. The preference storage feeds a token
 * provider, which configures both the OkHttp client and the service generator, and the generator
 * then creates the AppApi implementation. All consumers of AppApi therefore share one client and
 * one token source.
 */
package com.app.melrodor.di

import com.zaldavio.kutility.network.ServiceGenerator
import com.zaldavio.kutility.network.TokenProvider
import com.zaldavio.kutility.network.OkHttpClientFactory
import com.app.melrodor.data.MelroDorTokenProvider

import dagger.Module
import dagger.Provides

import instruments.MelroDorApplication

import javax.inject.Singleton

import network.AppApi
import network.ServerAddress

import okhttp3.OkHttpClient

import storage.PreferenceStorage

@Module
class ApiModule {
    @Provides
    @Singleton
    fun provideTokenProvider(storage: PreferenceStorage): TokenProvider {
        return MelroDorTokenProvider(storage)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(tokenProvider: TokenProvider): OkHttpClient {
        return OkHttpClientFactory.getOkHttpClient(tokenProvider)
    }

    @Provides
    @Singleton
    fun provideServiceGenerator(okHttpClient: OkHttpClient, tokenProvider: TokenProvider): ServiceGenerator {
        // http://<server_host>:5000/api/, the host read from the settings through the application.
        return ServiceGenerator(ServerAddress.apiUrl(MelroDorApplication.instance), tokenProvider)
    }

    @Provides
    @Singleton
    fun provideAppApi(serviceGenerator: ServiceGenerator): AppApi {
        return serviceGenerator.createService(AppApi::class.java)
    }
}
