// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A presenter drives its views through getViewState(): the view state made by the presenter's
 * X$$ViewStateProvider (found through the reflector), which forwards each call to the attached
 * views and keeps it for views that attach later. onFirstViewAttach runs once, on the first attach.
 */
public class MvpPresenter<View extends MvpView> {
    private boolean mFirstLaunch = true;
    private MvpViewState<View> mViewState;
    /** Attached views, used only when no view state exists for this presenter class. */
    private final Set<View> mViews = new CopyOnWriteArraySet<>();

    public void attachView(View view) {
        MvpViewState<View> viewState = viewState();
        if (viewState != null) {
            viewState.attachView(view);
        } else {
            mViews.add(view);
        }
        boolean first;
        synchronized (this) {
            first = mFirstLaunch;
            mFirstLaunch = false;
        }
        if (first) {
            onFirstViewAttach();
        }
    }

    public void detachView(View view) {
        MvpViewState<View> viewState = viewState();
        if (viewState != null) {
            viewState.detachView(view);
        } else {
            mViews.remove(view);
        }
    }

    public void destroyView(View view) {
        MvpViewState<View> viewState = viewState();
        if (viewState != null) {
            viewState.destroyView(view);
        } else {
            mViews.remove(view);
        }
    }

    /** The view state, which implements View; null when no X$$ViewStateProvider exists. */
    @SuppressWarnings("unchecked")
    public View getViewState() {
        return (View) viewState();
    }

    /** Runs once, when the first view attaches. */
    protected void onFirstViewAttach() {
    }

    /** Runs once, when the presenter is dropped (its last delegate was destroyed). */
    public void onDestroy() {
    }

    @SuppressWarnings("unchecked")
    private synchronized MvpViewState<View> viewState() {
        if (mViewState == null) {
            mViewState = (MvpViewState<View>) MoxyReflectorLookup.getViewState(getClass());
        }
        return mViewState;
    }
}
