// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base of the generated X$$State classes: it implements the view, sends each call to the attached
 * views and stores it (by its strategy) in mViewCommands. A view that attaches gets the stored
 * commands it has not had yet.
 */
public class MvpViewState<View extends MvpView> {
    protected ViewCommands<View> mViewCommands = new ViewCommands<>();
    protected Set<View> mViews = new CopyOnWriteArraySet<>();
    /** For each detached (not destroyed) view, the stored commands it had already received. */
    private final Map<View, Set<ViewCommand<View>>> mViewStates = new WeakHashMap<>();

    protected boolean hasNotView() {
        return mViews.isEmpty();
    }

    public void attachView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("MvpView must not be null");
        }
        if (!mViews.add(view)) {
            return;
        }
        Set<ViewCommand<View>> received;
        synchronized (mViewStates) {
            received = mViewStates.remove(view);
        }
        mViewCommands.reapply(view, received == null ? Collections.<ViewCommand<View>>emptySet() : received);
    }

    public void detachView(View view) {
        if (mViews.remove(view)) {
            Set<ViewCommand<View>> received = new HashSet<>(mViewCommands.getCurrentState());
            synchronized (mViewStates) {
                mViewStates.put(view, received);
            }
        }
    }

    public void destroyView(View view) {
        mViews.remove(view);
        synchronized (mViewStates) {
            mViewStates.remove(view);
        }
    }
}
