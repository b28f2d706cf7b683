/*
 * PhotoBox wraps content in a Box that the user can drag, fling, pinch and double-tap, with the
 * transform kept in a shared PhotoState. Drag deltas are added to the state's offset, and when a
 * drag ends or is cancelled the tracked velocity goes to photoBoxFling in a coroutine. Double taps
 * call one of two suspending state methods, depending on whether the photo is scaled, and pinch
 * gestures go to state.onTransform. The graphics layer then draws the content at the state's
 * current scale and offset, clipped to the box.
 */
package run.nabla.gallerypicker.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callers can pass their own state and scope to read or drive the transform from outside.
 * onOffsetChange and onScaleChange fire from the graphics layer block, not from the gesture
 * handlers.
 */
@Composable
fun PhotoBox(
    modifier: Modifier = Modifier,
    state: PhotoState = rememberPhotoState(),
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    enabled: Boolean = true,
    contentAlignment: Alignment = Alignment.Center,
    propagateMinConstraints: Boolean = false,
    onTap: (Offset) -> Unit = {},
    onOffsetChange: (Offset) -> Unit = {},
    onScaleChange: (Float) -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
) {
    state.calculateCurrentOffsetWithTemplateSize()

    // remember(state) keeps the same lambda across recompositions, so the modifier chain gets a
    // stable callback that stores each new measured size in the state.
    val onLayoutSizeChanged = remember(state) {
        { size: IntSize ->
            state.layoutSize = size.toSize()
        }
    }

    // Each drag delta is added with no clamping; for example, an offset of (10, 0) plus a drag of
    // (5, -3) gives (15, -3).
    val onDrag = remember(state) {
        { dragAmount: Offset ->
            state.currentOffset = state.currentOffset + dragAmount
        }
    }

    Box(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .onSizeChanged(onLayoutSizeChanged)
            .pointerDragGestures(
                enabled = enabled,
                onDrag = onDrag
            ) { velocity ->
                coroutineScope.launch {
                    // photoBoxFling is launched in the coroutine scope so the drag handler returns
                    // at once instead of waiting for the fling.
                    photoBoxFling(state = state, velocity = velocity)
                }
            }
            .pointerTapInputs(
                enabled = enabled,
                onDoubleTap = {
                    // A double tap resets a scaled photo and zooms into an unscaled one
                    if (state.isScaled) {
                        coroutineScope.launch {
                            state.scaledDoubleTap()
                        }
                    } else {
                        coroutineScope.launch {
                            state.unscaledDoubleTap()
                        }
                    }
                },
                onTap = onTap
            )
            .clipToBounds()
            .graphicsLayer(
                block = remember<GraphicsLayerScope.() -> Unit>(onOffsetChange, state, onScaleChange) {
                    {
                        // The offset callback gets the value returned by
                        // calculateCurrentOffsetWithTemplateSize, while the translation below uses
                        // currentOffset directly.
                        onOffsetChange(state.calculateCurrentOffsetWithTemplateSize())
                        onScaleChange(state.currentScale)
                        scaleX = state.currentScale
                        scaleY = state.currentScale
                        translationX = state.currentOffset.x
                        translationY = state.currentOffset.y
                    }
                }
            )
            .detectTransformGestures(state),
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
        content = content
    )
}

/**
 * The key is Unit, so this detector is not restarted on recomposition, and it runs whether or not
 * enabled is set.
 */
private fun Modifier.detectTransformGestures(
    state: PhotoState
): Modifier = this.pointerInput(Unit) {
    detectTransformGestures { centroid, pan, zoom, rotation ->
        state.onTransform(centroid, pan, zoom, rotation)
    }
}

private fun Modifier.pointerDragGestures(
    enabled: Boolean,
    onDrag: (Offset) -> Unit,
    onDragStopped: (Velocity) -> Unit
): Modifier {
    // The tracker records the position of every drag move, so the velocity read at the end
    // reflects the whole gesture.
    val velocityTracker = VelocityTracker()
    // Keying on enabled restarts the block when the flag changes; when it is false the block
    // installs no detector, so drags are ignored.
    return this.pointerInput(enabled) {
        if (enabled) {
            // Drag end and drag cancel both report the velocity and then reset the tracker, so the
            // next gesture starts from no samples.
            detectDragGestures(
                onDragEnd = {
                    onDragStopped(velocityTracker.calculateVelocity())
                    velocityTracker.resetTracking()
                },
                onDragCancel = {
                    onDragStopped(velocityTracker.calculateVelocity())
                    velocityTracker.resetTracking()
                },
                onDrag = { change, dragAmount ->
                    velocityTracker.addPosition(change.uptimeMillis, change.position)
                    onDrag(dragAmount)
                }
            )
        }
    }
}

private fun Modifier.pointerTapInputs(
    enabled: Boolean,
    onDoubleTap: (Offset) -> Unit,
    onTap: (Offset) -> Unit,
): Modifier {
    // Tap detection is only attached when enabled; otherwise the modifier is returned unchanged.
    return if (enabled) {
        this.pointerInput(Unit) {
            detectTapGestures(
                onDoubleTap = onDoubleTap,
                onTap = onTap
            )
        }
    } else this
}
