/*
 * Shows that the dummy view state keeps commands given while no view is attached, replays them on
 * attach, passes new ones straight to the attached view, and replays the whole history to a second
 * view without calling the first again.
 */
package com.zaldavio.kutility

import com.zaldavio.kutility.base.dummy.DummyView
import com.zaldavio.kutility.base.dummy.`DummyView$$State`
import org.junit.Assert.assertEquals
import org.junit.Test

class ViewStateReplayTest {
    private class CountingView : DummyView {
        /**
         * Counts every dummy call the view receives, replayed or new.
         */
        var calls = 0
        override fun dummy() {
            calls++
        }
    }

    @Test
    fun commandsGivenWithoutViewAreReplayedToALateView() {
        val state = `DummyView$$State`()
        state.dummy()
        state.dummy()
        val view = CountingView()
        state.attachView(view)
        assertEquals(2, view.calls)

        state.dummy()
        assertEquals(3, view.calls)

        val second = CountingView()
        state.attachView(second)
        // The second view gets all three commands, including the one given while the first view
        // was attached.
        assertEquals(3, second.calls)
        assertEquals(3, view.calls)
    }
}
