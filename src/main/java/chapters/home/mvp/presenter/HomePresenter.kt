package chapters.home.mvp.presenter

import android.content.Context
import android.content.pm.PackageManager

import chapters.home.activity.HomeView

import com.zaldavio.kutility.base.BasePresenter
import com.zaldavio.kutility.log.L
import com.zaldavio.kutility.progressManagingSingle
import com.arellomobile.mvp.InjectViewState
import com.melrodor.base.Config

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import network.AppApi

import storage.PreferenceStorage

/**
 * Presenter of the home shell: the signed-in client's profile, the phone book sync and the unread
 * chats badge. Its fields are set by ApplicationComponent.
 */
@InjectViewState
class HomePresenter @Inject constructor() : BasePresenter<HomeView>() {

    @Inject lateinit var appApi: AppApi
    @Inject lateinit var config: Config
    @Inject lateinit var storage: PreferenceStorage
    @Inject lateinit var context: Context

    /**
     * Fetches the profile of the client with the given id for the view to store.
     */
    fun requestProfile(key: String) {
        connect(appApi.getUserInfo(key)
                .compose(progressManagingSingle(viewState))
                .subscribe({ profile -> viewState.onProfileReturned(profile) },
                        { error -> viewState.onRequestError(error) }))
    }

    /**
     * Copies the phone book into the local contacts and asks the server which of them use the app.
     */
    fun syncContacts() {
        config.contactUtils.syncContacts()
        viewState.contactsSync(true)
    }

    /**
     * Runs once after the app was installed or updated to a newer version: the contacts saved by
     * the earlier version are checked against the server again. The version is then remembered.
     */
    fun upgrade() {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        if (storage.getLastVersion() < version) {
            L.e("HomePresenter", "upgrade from ${storage.getLastVersion()} to $version")
            config.contactUtils.updateFromServer()
            storage.saveLastVersion(version)
        }
    }

    /**
     * Sums the unread messages of all stored chat rooms for the badge.
     */
    fun updateUnreadCounter() {
        connect(config.roomRepository.totalUnread()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ count -> viewState.setUnreadCounter(count) },
                        { error -> L.e("HomePresenter", "Unable to count unread messages: $error") }))
    }
}
