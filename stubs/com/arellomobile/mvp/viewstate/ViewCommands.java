// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MoxyReflectorLookup;
import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The commands a view state keeps, ordered, as their strategies decide. */
public class ViewCommands<View extends MvpView> {
    private final List<ViewCommand<View>> mState = new ArrayList<>();

    public void beforeApply(ViewCommand<View> viewCommand) {
        StateStrategy strategy = MoxyReflectorLookup.getStrategy(viewCommand.getStrategyType());
        synchronized (mState) {
            strategy.beforeApply(mState, viewCommand);
        }
    }

    public void afterApply(ViewCommand<View> viewCommand) {
        StateStrategy strategy = MoxyReflectorLookup.getStrategy(viewCommand.getStrategyType());
        synchronized (mState) {
            strategy.afterApply(mState, viewCommand);
        }
    }

    /** Applies, in order, the stored commands that are not in {@code currentState} (those the view already got). */
    public void reapply(View view, Set<ViewCommand<View>> currentState) {
        for (ViewCommand<View> command : getCurrentState()) {
            if (currentState != null && currentState.contains(command)) {
                continue;
            }
            command.apply(view);
            afterApply(command);
        }
    }

    /** A copy of the stored commands. */
    public List<ViewCommand<View>> getCurrentState() {
        synchronized (mState) {
            return new ArrayList<>(mState);
        }
    }
}
