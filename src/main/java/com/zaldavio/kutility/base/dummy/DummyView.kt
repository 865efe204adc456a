/*
 * An MvpView with one no-argument command; MoxyReflector holds its state's strategy.
 */
package com.zaldavio.kutility.base.dummy

import com.arellomobile.mvp.MvpView

interface DummyView : MvpView {
    fun dummy()
}
