/*
 * Tells the MVP library how UserAvatarActivity gets its one presenter. A single field binder for
 * settingsPresenter, with no tag, creates a new SettingsPresenter and assigns it to the activity's
 * field.
 */
package chapters.settings

import chapters.home.mvp.presenter.SettingsPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `UserAvatarActivity$$PresentersBinder` : PresenterBinder<UserAvatarActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<UserAvatarActivity>> {
        return mutableListOf<PresenterField<UserAvatarActivity>>().apply {
            add(settingsPresenterBinder())
        }
    }

    inner class settingsPresenterBinder : PresenterField<UserAvatarActivity>(
            "settingsPresenter",
            null,
            SettingsPresenter::class.java) {

        override fun bind(target: UserAvatarActivity, presenter: MvpPresenter<*>) {
            // The cast matches the SettingsPresenter class given to this field and the type that
            // providePresenter creates.
            target.settingsPresenter = presenter as SettingsPresenter
        }

        override fun providePresenter(activity: UserAvatarActivity): MvpPresenter<*> {
            // Each call returns a fresh presenter, and the activity argument is not used.
            return SettingsPresenter()
        }
    }
}
