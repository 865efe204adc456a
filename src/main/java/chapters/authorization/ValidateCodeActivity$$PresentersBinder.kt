/*
 * Lets the MVP library fill ValidateCodeActivity's presenter field. getPresenterFields returns one
 * field descriptor. Its providePresenter asks the activity for its own instance, and its bind
 * writes the presenter held by the library back into the activity.
 */
package chapters.authorization

import chapters.authorization.mvp.presenter.ValidateCodePresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import java.util.ArrayList

class `ValidateCodeActivity$$PresentersBinder` : PresenterBinder<ValidateCodeActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<ValidateCodeActivity>> {
        return ArrayList<PresenterField<ValidateCodeActivity>>(1).apply {
            add(presenterBinder())
        }
    }

    inner class presenterBinder : PresenterField<ValidateCodeActivity>(
            "presenter", null, ValidateCodePresenter::class.java
    ) {
        override fun bind(target: ValidateCodeActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the descriptor registers ValidateCodePresenter as the field's
            // class; a presenter of any other type would throw ClassCastException here.
            target.presenter = presenter as ValidateCodePresenter
        }

        override fun providePresenter(target: ValidateCodeActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

}
