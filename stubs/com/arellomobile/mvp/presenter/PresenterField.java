// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp.presenter;

import com.arellomobile.mvp.MvpPresenter;

/** One presenter field of a view: how to build its presenter and how to set it on the view. */
public abstract class PresenterField<PresentersContainer> {
    protected final String tag;
    protected final PresenterType presenterType;
    protected final Class<? extends MvpPresenter<?>> presenterClass;

    protected PresenterField(String tag, PresenterType presenterType, Class<? extends MvpPresenter<?>> presenterClass) {
        this.tag = tag;
        this.presenterType = presenterType;
        this.presenterClass = presenterClass;
    }

    public abstract void bind(PresentersContainer container, MvpPresenter<?> presenter);

    public abstract MvpPresenter<?> providePresenter(PresentersContainer delegated);

    /** The tag the presenter is kept under for this view; the field's tag unless overridden. */
    public String getTag(PresentersContainer delegated) {
        return tag;
    }

    /** Null means LOCAL. */
    public PresenterType getPresenterType() {
        return presenterType;
    }

    public Class<? extends MvpPresenter<?>> getPresenterClass() {
        return presenterClass;
    }
}
