/*
 * Builds Retrofit service proxies for one base endpoint. Gson parses dates as yyyy-MM-dd, and
 * RxJava2 calls subscribe on the io scheduler. The OkHttp client comes from OkHttpClientFactory
 * with the optional token provider. createService attaches that client and builds a new Retrofit
 * instance on every call.
 */
package com.zaldavio.kutility.network

import com.zaldavio.kutility.log.L
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceGenerator(endpoint: String, tokenProvider: TokenProvider? = null) {
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()
    private val interceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
    private val client: OkHttpClient = OkHttpClientFactory.getOkHttpClient(tokenProvider)
    private val retrofit: Retrofit.Builder

    init {
        L.d("ServiceGenerator", this.javaClass.simpleName + " Endpoint current = $endpoint")

        // Retrofit's baseUrl throws IllegalArgumentException if the endpoint is not a valid HTTP
        // URL or if its path does not end in "/".
        retrofit = Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
    }

    fun <S> createService(serviceClass: Class<S>): S {

        // The shared builder is given the same client each time, so repeated calls give equal
        // setups but separate Retrofit instances.
        return retrofit
                .client(client)
                .build()
                .create(serviceClass)
    }

}
