/*
 * Tells the presenter framework which presenter DetailBalanceActivity holds and how to create and
 * attach it. getPresenterFields returns one field descriptor. The framework calls providePresenter
 * to create the presenter and bind to store it in the activity.
 */
package chapters.balance

import chapters.balance.mvp.presenter.DetailBalancePresenter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `DetailBalanceActivity$$PresentersBinder` : PresenterBinder<DetailBalanceActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<DetailBalanceActivity>> {
        val presenters = ArrayList<PresenterField<DetailBalanceActivity>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The descriptor carries the tag "presenter", a null presenter id and the
     * DetailBalancePresenter class.
     */
    inner class presenterBinder : PresenterField<DetailBalanceActivity>("presenter", null, DetailBalancePresenter::class.java) {
        override fun bind(target: DetailBalanceActivity, presenter: MvpPresenter<*>?) {
            // The cast succeeds only if the framework passes a DetailBalancePresenter. It fills
            // the lateinit field, which onCreate uses right away.
            target.presenter = presenter as DetailBalancePresenter
        }

        override fun providePresenter(target: DetailBalanceActivity?): MvpPresenter<*> {
            return DetailBalancePresenter()
        }
    }
}
