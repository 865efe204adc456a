/*
 * Supplies the Moxy presenter binding for AddContactActivity. getPresenterFields returns a single
 * PresenterField named "presenter". Its providePresenter builds a new AddContactPresenter, and
 * bind stores the delegate's presenter in the activity's presenter property.
 */
package chapters.home.activity

import chapters.home.mvp.presenter.AddContactPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import java.util.ArrayList

class `AddContactActivity$$PresentersBinder` : PresenterBinder<AddContactActivity>() {
    override fun getPresenterFields(): List<PresenterField<AddContactActivity>> {
        val res = ArrayList(listOf<PresenterField<AddContactActivity>>(presenterBinder()))
        return res
    }


    inner class presenterBinder: PresenterField<AddContactActivity>(
            "presenter",
            null,
            AddContactPresenter::class.java
    ) {
        override fun bind(target: AddContactActivity, presenter: MvpPresenter<*>?) {
            target.apply {
                // The cast throws if the delegate hands over anything other than an
                // AddContactPresenter.
                this.presenter = presenter as AddContactPresenter
            }
        }

        override fun providePresenter(delegateObject: AddContactActivity): MvpPresenter<*> = AddContactPresenter()

    }

}
