/*
 * Dagger module that hands the constructor's Context to the object graph.
 */
package com.melrodor.base

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val context: Context) {
    @Provides
    fun provideContext() = context
}
