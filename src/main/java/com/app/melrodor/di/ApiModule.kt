package com.app.melrodor.di

import com.zaldavio.kutility.network.ServiceGenerator
import com.zaldavio.kutility.network.TokenProvider
import com.zaldavio.kutility.network.UNsafeHTTPGetter
import com.app.melrodor.data.MelroDorTokenProvider

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import network.AppApi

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
        return UNsafeHTTPGetter.getUnsafeOkHttpClient(tokenProvider)
    }

    @Provides
    @Singleton
    fun provideServiceGenerator(okHttpClient: OkHttpClient, tokenProvider: TokenProvider): ServiceGenerator {
        return ServiceGenerator("http://203.0.113.1:5000/api/", tokenProvider)
    }

    @Provides
    @Singleton
    fun provideAppApi(serviceGenerator: ServiceGenerator): AppApi {
        return serviceGenerator.createService(AppApi::class.java)
    }
}
