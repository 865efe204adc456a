// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp;

import com.arellomobile.mvp.presenter.PresenterField;

import java.util.List;

/** Lists the presenter fields that one view class declares (generated as X$$PresentersBinder). */
public abstract class PresenterBinder<PresentersContainer> {
    public abstract List<PresenterField<PresentersContainer>> getPresenterFields();
}
