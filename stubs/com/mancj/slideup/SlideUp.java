// Stand-in for the SlideUp library com.mancj.slideup.SlideUp: slides a view in from one edge of its parent (show) and back out (hide).
package com.mancj.slideup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Made by SlideUpBuilder. A hidden slider is GONE; show() makes it VISIBLE and slides it in from its
 * start gravity's edge, hide() slides it out that way and makes it GONE. With gestures on, the
 * slider can be dragged toward that edge: let go past a third of its size it hides, otherwise it
 * slides back.
 */
public class SlideUp {

    public enum State {
        HIDDEN,
        SHOWED
    }

    private static final long DURATION_MS = 300;

    private final View slider;
    private final int gravity;
    private State state;
    private float touchStart;
    private boolean dragging;

    SlideUp(View slider, State startState, int gravity, boolean gesturesEnabled) {
        this.slider = slider;
        this.gravity = gravity;
        this.state = startState;
        if (startState == State.HIDDEN) {
            slider.setVisibility(View.GONE);
        } else {
            slider.setVisibility(View.VISIBLE);
            setOffset(0);
        }
        if (gesturesEnabled) installGestures();
    }

    public void show() {
        if (state == State.SHOWED && slider.getVisibility() == View.VISIBLE) return;
        state = State.SHOWED;
        slider.setVisibility(View.VISIBLE);
        if (size() == 0) {
            // Not measured yet: slide in once it has been laid out.
            slider.post(() -> {
                if (state == State.SHOWED) slideIn();
            });
            return;
        }
        slideIn();
    }

    private void slideIn() {
        slider.animate().cancel();
        setOffset(offset() == 0 ? size() : offset());
        animateTo(0, null);
    }

    public void hide() {
        if (state == State.HIDDEN) return;
        state = State.HIDDEN;
        animateTo(size(), () -> {
            if (state == State.HIDDEN) slider.setVisibility(View.GONE);
        });
    }

    private void animateTo(float target, Runnable end) {
        ViewPropertyAnimator animator = slider.animate().setDuration(DURATION_MS);
        animator = isVertical() ? animator.translationY(sign() * target) : animator.translationX(sign() * target);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                slider.animate().setListener(null);
                if (end != null) end.run();
            }
        }).start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void installGestures() {
        slider.setOnTouchListener((v, event) -> {
            if (state != State.SHOWED) return false;
            float position = isVertical() ? event.getRawY() : event.getRawX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart = position;
                    dragging = true;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) return false;
                    setOffset(Math.max(0f, sign() * (position - touchStart)));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) return false;
                    dragging = false;
                    if (offset() > size() / 3f) {
                        hide();
                    } else {
                        animateTo(0, null);
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    private boolean isVertical() {
        int g = Gravity.getAbsoluteGravity(gravity, slider.getLayoutDirection());
        return (g & Gravity.HORIZONTAL_GRAVITY_MASK) == 0 || (g & Gravity.VERTICAL_GRAVITY_MASK) != 0;
    }

    /** +1 when the slider leaves toward the bottom or right, -1 toward the top or left. */
    private int sign() {
        int g = Gravity.getAbsoluteGravity(gravity, slider.getLayoutDirection());
        if (isVertical()) return (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? -1 : 1;
        return (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? -1 : 1;
    }

    private int size() {
        return isVertical() ? slider.getHeight() : slider.getWidth();
    }

    /** How far the slider is moved out toward its edge. */
    private float offset() {
        return sign() * (isVertical() ? slider.getTranslationY() : slider.getTranslationX());
    }

    private void setOffset(float offset) {
        if (isVertical()) {
            slider.setTranslationY(sign() * offset);
        } else {
            slider.setTranslationX(sign() * offset);
        }
    }
}
