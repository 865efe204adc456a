// Stand-in for the SlideUp library com.mancj.slideup.SlideUpBuilder: configures and makes a SlideUp for a view.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUpBuilder {

    private final View slider;
    private SlideUp.State startState = SlideUp.State.HIDDEN;
    private int startGravity = Gravity.BOTTOM;
    private boolean gesturesEnabled;

    public SlideUpBuilder(View slider) {
        this.slider = slider;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        startState = state;
        return this;
    }

    /** The edge the slider comes in from and goes out to: Gravity.BOTTOM, TOP, START, END, LEFT or RIGHT. */
    public SlideUpBuilder withStartGravity(int gravity) {
        startGravity = gravity;
        return this;
    }

    public SlideUpBuilder withGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(slider, startState, startGravity, gesturesEnabled);
    }
}
