// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

/** One recorded call on a view, replayable to views that attach later. */
public abstract class ViewCommand<View extends MvpView> {
    private final String mTag;
    private final Class<? extends StateStrategy> mStrategyType;

    protected ViewCommand(String tag, Class<? extends StateStrategy> strategyType) {
        mTag = tag;
        mStrategyType = strategyType;
    }

    public abstract void apply(View view);

    public String getTag() {
        return mTag;
    }

    public Class<? extends StateStrategy> getStrategyType() {
        return mStrategyType;
    }
}
