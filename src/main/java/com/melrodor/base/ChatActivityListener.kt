/*
 * Receives start and stop notices from chat activities through BaseChatMvpActivity.
 */
package com.melrodor.base

import androidx.appcompat.app.AppCompatActivity

interface ChatActivityListener {
    fun onStart(activity: AppCompatActivity)
    fun onStop(activity: AppCompatActivity)
}
