// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp.viewstate.strategy;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.Iterator;
import java.util.List;

/** Drops the stored commands of the same class, then keeps the new one at the end. */
public class AddToEndSingleStrategy implements StateStrategy {
    @Override
    public <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
        for (Iterator<ViewCommand<View>> it = currentState.iterator(); it.hasNext(); ) {
            if (it.next().getClass() == incomingCommand.getClass()) {
                it.remove();
            }
        }
        currentState.add(incomingCommand);
    }

    @Override
    public <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
    }
}
