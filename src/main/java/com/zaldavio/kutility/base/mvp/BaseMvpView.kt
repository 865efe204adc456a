package com.zaldavio.kutility.base.mvp

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Progress commands use SkipStrategy: they are not stored, so a view attached later never receives
 * them.
 */
interface BaseMvpView : MvpView {

	/**
	 * Show some kind of progress indicator on screen
	 */
	@StateStrategyType(value = SkipStrategy::class)
	fun showProgress()

	/**
	 * Hide progress indicator
	 */
	@StateStrategyType(value = SkipStrategy::class)
	fun hideProgress()
}
