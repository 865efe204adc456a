// Part of a stand-in for the Moxy 1.x library, written from the app's callers.
package com.arellomobile.mvp.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a presenter field; the generated PresentersBinder does the binding. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectPresenter {
    String tag() default "";

    PresenterType type() default PresenterType.LOCAL;

    String presenterId() default "";
}
