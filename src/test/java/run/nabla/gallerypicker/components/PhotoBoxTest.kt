/*
 * Drives PhotoBox with touch input on a Robolectric activity and records, in two fields, what it
 * reports through onOffsetChange and onScaleChange. The tests check double-tap zoom and reset,
 * dragging by the exact amount, and the clamp that container bounds and a template size put on a
 * drag.
 */
package run.nabla.gallerypicker.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import run.nabla.gallerypicker.showOnScreen

@RunWith(RobolectricTestRunner::class)
class PhotoBoxTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * These hold the last values the callbacks reported. They start at scale 1 and zero offset, so
     * a test in which no callback fires still reads the untouched transform.
     */
    private var offset = Offset.Zero
    private var scale = 1f

    private fun showPhotoBox(state: PhotoState = PhotoState()) = showOnScreen {
        PhotoBox(
            modifier = Modifier.fillMaxSize(),
            state = state,
            onOffsetChange = { offset = it },
            onScaleChange = { scale = it },
        ) {
            Box(Modifier.fillMaxSize())
        }
    }

    @Test
    fun doubleTapZoomsInThenResets() {
        showPhotoBox()

        // The first double tap, at scale 1, animates towards the double-tap scale. waitForIdle
        // lets that animation finish before the scale is read.
        compose.onRoot().performTouchInput { doubleClick() }
        compose.waitForIdle()
        assertTrue(scale > 1f)

        // At a scale above 1, the same gesture animates back to scale 1 and to the centre.
        compose.onRoot().performTouchInput { doubleClick() }
        compose.waitForIdle()
        assertEquals(1f, scale)
        assertEquals(Offset.Zero, offset)
    }

    @Test
    fun dragMovesTheOffsetByItsAmount() {
        showPhotoBox()
        compose.onRoot().performTouchInput {
            down(center)
            // Moving past touch slop first turns the pointer into a drag. The later move is then
            // counted in full instead of being partly used up by the slop.
            moveBy(Offset(viewConfiguration.touchSlop + 10f, 0f))
        }
        compose.waitForIdle()
        // The offset is taken before the measured move, because the move that crossed the slop may
        // already have shifted it by an amount that depends on the slop.
        val before = offset

        compose.onRoot().performTouchInput { moveBy(Offset(30f, 40f)) }
        compose.waitForIdle()

        assertEquals(Offset(30f, 40f), offset - before)
    }

    @Test
    fun dragStopsAtTheTemplatesBound() {
        // A 200 x 100 photo under a 100 x 100 template may move 50 to each side, and not up or down.
        showPhotoBox(PhotoState().apply {
            setContainerBounds(Rect(Offset.Zero, Size(200f, 100f)))
            setTemplateSize(Size(100f, 100f))
        })

        // The swipe overshoots both limits. x is cut to (200 × 1 − 100) / 2 = 50, and y to (100 ×
        // 1 − 100) / 2 = 0.
        compose.onRoot().performTouchInput { swipe(center, center + Offset(1000f, 300f)) }
        compose.waitForIdle()

        assertEquals(Offset(50f, 0f), offset)
    }
}
