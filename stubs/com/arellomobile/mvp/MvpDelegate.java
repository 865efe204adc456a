// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp;

import android.os.Bundle;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Binds a view's presenters and passes its lifecycle on to them. The delegate's tag is saved in the
 * instance state, so a re-created view gets the same presenters back.
 */
public class MvpDelegate<Delegated> {
    private static final String KEY_TAG = "com.arellomobile.mvp.MvpDelegate.KEY_TAG";

    private final Delegated mDelegated;
    private String mDelegateTag;
    private final List<MvpPresenter<?>> mPresenters = new ArrayList<>();

    public MvpDelegate(Delegated delegated) {
        mDelegated = delegated;
    }

    /** Finds the view class's binders and sets each presenter field, making presenters not kept yet. */
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        if (mDelegateTag == null) {
            if (savedInstanceState != null) {
                mDelegateTag = savedInstanceState.getString(KEY_TAG);
            }
            if (mDelegateTag == null) {
                mDelegateTag = mDelegated.getClass().getName() + "$" + UUID.randomUUID();
            }
        }
        for (Object binder : MoxyReflectorLookup.getPresenterBinders(mDelegated.getClass())) {
            for (PresenterField<Delegated> field : ((PresenterBinder<Delegated>) binder).getPresenterFields()) {
                String key = keyOf(field);
                MvpPresenter<?> presenter = PresenterStore.hold(key, mDelegateTag);
                if (presenter == null) {
                    MvpPresenter<?> provided = field.providePresenter(mDelegated);
                    if (provided == null) {
                        throw new IllegalStateException("providePresenter returned null for " + key);
                    }
                    presenter = PresenterStore.put(key, mDelegateTag, provided);
                }
                field.bind(mDelegated, presenter);
                if (!containsSame(presenter)) {
                    mPresenters.add(presenter);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onAttach() {
        for (MvpPresenter presenter : mPresenters) {
            presenter.attachView((MvpView) mDelegated);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onDetach() {
        for (MvpPresenter presenter : mPresenters) {
            presenter.detachView((MvpView) mDelegated);
        }
    }

    /** The view's UI is gone: the presenters forget what they had sent to it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onDestroyView() {
        for (MvpPresenter presenter : mPresenters) {
            presenter.destroyView((MvpView) mDelegated);
        }
    }

    /** The view is gone for good: its presenters are destroyed unless another delegate holds them. */
    public void onDestroy() {
        mPresenters.clear();
        if (mDelegateTag != null) {
            PresenterStore.release(mDelegateTag);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && mDelegateTag != null) {
            outState.putString(KEY_TAG, mDelegateTag);
        }
    }

    private String keyOf(PresenterField<Delegated> field) {
        String scope = field.getPresenterType() == PresenterType.GLOBAL ? "GLOBAL" : mDelegateTag;
        Class<?> presenterClass = field.getPresenterClass();
        return scope + "$" + (presenterClass == null ? "" : presenterClass.getName()) + "$" + field.getTag(mDelegated);
    }

    private boolean containsSame(MvpPresenter<?> presenter) {
        for (MvpPresenter<?> kept : mPresenters) {
            if (kept == presenter) {
                return true;
            }
        }
        return false;
    }
}
