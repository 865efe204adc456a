package com.zaldavio.kutility.base.mvp

import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * MvpView with common functionality for any view that shows results of network requests
 */
interface NetworkView : BaseMvpView {

	/**
	 * Show error for a network request
	 *
	 * @param throwable error that occurred during request
	 */
	@StateStrategyType(value = SkipStrategy::class)
	fun onRequestError(throwable: Throwable)
}
