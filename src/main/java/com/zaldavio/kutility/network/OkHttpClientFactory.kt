package com.zaldavio.kutility.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * An OkHttpClient with the platform's certificate and host name checks, that sends the user's token
 * as a Bearer Authorization header when the provider has one.
 */
object OkHttpClientFactory {

    fun getOkHttpClient(tokenProvider: TokenProvider?): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val token = tokenProvider?.token
                    val request = if (token.isNullOrEmpty()) chain.request()
                    else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                    chain.proceed(request)
                }
                .build()
    }
}
