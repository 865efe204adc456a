/*
 * Turns a caught throwable into a message for the user. Known network failures map to string
 * resources, a NetErrorException shows its body's message, and an HTTP error is shown as its
 * status code followed by its reason.
 */
package com.zaldavio.kutility.network

import android.content.res.Resources

import com.zaldavio.kutility.R
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HandlerErrors(val throwable: Throwable?, val res: Resources) {
    /**
     * Branches are tested in order, and a null throwable matches none of them, so it gets the
     * generic unknown-error text.
     */
    fun getErrorMessage() = when(throwable) {
        is UnknownHostException -> {
            res.getString(R.string.err_unknown_host)
        }
        is NetErrorException -> {
            throwable.body.message
        }
        is HttpException -> {
            "${throwable.code()} ${throwable.message()}"
        }
        is SocketTimeoutException -> {
            res.getString(R.string.err_socket_timeout)
        }
        else -> {
            res.getString(R.string.err_unknown)
        }
    }
}
