/*
 * Turns press-and-hold on a view into recording events. DOWN scales the view up with a bounce,
 * stores the finger's raw X and starts recording. Sliding sideways drags the view along, and past
 * CANCEL_TRESHOLD it cancels. UP ends the recording and CANCEL cancels it. pushDown and pullUp run
 * the animations and set and clear isPressed, so each start is followed by exactly one end or
 * cancel.
 */
package com.melrodor.chats.chat.ui.voice

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator

class VoiceMessageTouchListener constructor(val callback: VoiceButtonCallbacks?): View.OnTouchListener {

    /**
     * Gates every branch: DOWN starts only when not held, UP, MOVE and CANCEL act only while held.
     * pushDown sets it and pullUp clears it.
     */
    private var isPressed = false
    /**
     * Raw screen X of the finger at DOWN; MOVE measures the drag from it, taking 0 if it was never
     * set.
     */
    private var originalX: Float? = null

    private val SCALE_MULTIPLIER = 2.3f
    private val SCALE_ANIMATION_DURATION = 300L
    /**
     * Horizontal drag distance, in raw X pixels, beyond which a MOVE cancels the recording.
     */
    private val CANCEL_TRESHOLD = 250f

    override fun onTouch(btn: View?, event: MotionEvent?): Boolean {
        if (btn != null) {
            when(event?.action) {
                // press down

                MotionEvent.ACTION_DOWN -> {
                    if (!isPressed) {
                        pushDown(btn)
                        originalX = event!!.rawX
                        callback?.onStartRecord()
                        return true
                    }
                }

                // left touch
                MotionEvent.ACTION_UP -> {
                    if (isPressed) {
                        pullUp(btn)
                        callback?.onEndRecord()
                        return true
                    }
                }

                // the system or a parent took the gesture: the recording is cancelled
                MotionEvent.ACTION_CANCEL -> {
                    if (isPressed) {
                        pullUp(btn)
                        callback?.onCancelRecord()
                        return true
                    }
                }

                // move touch
                MotionEvent.ACTION_MOVE -> {
                    if (isPressed) {
                        // Signed drag since DOWN. For example, DOWN at 100 and MOVE at 300 gives
                        // 200: the view follows because that is over 30, but it is not cancelled
                        // because it is not over 250. A MOVE at 400 gives 300 and cancels.
                        val translation = (event!!.rawX - (originalX ?: 0f))
                        if (Math.abs(translation)> 30)
                            btn.translationX = translation
                        if (Math.abs(translation) > CANCEL_TRESHOLD) {
                            pullUp(btn)
                            callback?.onCancelRecord()
                        }
                    }
                }

            }}
        // Reached for every MOVE and for any event that did not change the held state, so only the
        // state-changing DOWN, UP and CANCEL report the event as consumed.
        return false
    }

    private fun pushDown(button: View) {
        val scaleXUp = ObjectAnimator.ofFloat(button, "scaleX", 1f, SCALE_MULTIPLIER)
        val scaleYUp = ObjectAnimator.ofFloat(button, "scaleY", 1f, SCALE_MULTIPLIER)
        scaleXUp.duration = SCALE_ANIMATION_DURATION
        scaleXUp.interpolator = BounceInterpolator()
        scaleYUp.duration = SCALE_ANIMATION_DURATION
        scaleYUp.interpolator = BounceInterpolator()
        val scaleUpSet = AnimatorSet()
        scaleUpSet.playTogether(scaleXUp, scaleYUp)
        scaleUpSet.start()
        isPressed = true
    }

    private fun pullUp(button: View) {
        val scaleXDown = ObjectAnimator.ofFloat(button, "scaleX", SCALE_MULTIPLIER, 1f)
        val scaleYDown = ObjectAnimator.ofFloat(button, "scaleY", SCALE_MULTIPLIER, 1f)
        scaleXDown.duration = SCALE_ANIMATION_DURATION
        scaleXDown.interpolator = AccelerateInterpolator()
        scaleYDown.duration = SCALE_ANIMATION_DURATION
        scaleYDown.interpolator = AccelerateInterpolator()
        // Animates from wherever the drag left the view back to 0, alongside the shrink.
        val transX = ObjectAnimator.ofFloat(button, "translationX", button.translationX, 0f)
        transX.duration = SCALE_ANIMATION_DURATION
        transX.interpolator = AccelerateInterpolator()
        val scaleDownSet = AnimatorSet()
        scaleDownSet.playTogether(scaleXDown, scaleYDown, transX)
        scaleDownSet.start()
        isPressed = false
    }

}
