package run.nabla.gallerypicker.components

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateDecay
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.util.lerp

private const val MinScale = 1f
private const val MaxScale = 5f
private const val DoubleTapScale = 2.5f

/**
 * The zoom and pan of a PhotoBox. The offset moves the content from the centre of the box; with
 * container bounds set, it is held so that the template, centred in the box, stays over the photo.
 */
class PhotoState {
    var currentOffset by mutableStateOf(Offset.Zero)
    var currentScale by mutableStateOf(MinScale)
        private set
    val isScaled: Boolean get() = currentScale > MinScale
    var layoutSize: Size = Size.Zero
    var templateSize by mutableStateOf<Size?>(null)
        private set
    private var photoBounds by mutableStateOf<Rect?>(null)

    /** Where the photo lies at scale 1, as the template's bounds give it. */
    fun setContainerBounds(bounds: Rect) {
        photoBounds = bounds
    }

    fun setTemplateSize(size: Size) {
        templateSize = size
    }

    /** Holds the offset within what the scaled photo leaves around the template, and returns it. */
    fun calculateCurrentOffsetWithTemplateSize(): Offset {
        val bounds = photoBounds ?: return currentOffset
        val template = templateSize ?: Size.Zero
        val maxX = ((bounds.width * currentScale - template.width) / 2).coerceAtLeast(0f)
        val maxY = ((bounds.height * currentScale - template.height) / 2).coerceAtLeast(0f)
        currentOffset = Offset(currentOffset.x.coerceIn(-maxX, maxX), currentOffset.y.coerceIn(-maxY, maxY))
        return currentOffset
    }

    fun onTransform(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        currentScale = (currentScale * zoom).coerceIn(MinScale, MaxScale)
        currentOffset += pan
    }

    /** Brings a scaled photo back to scale 1 and the centre. */
    suspend fun scaledDoubleTap() = animateTo(MinScale, Offset.Zero)

    suspend fun unscaledDoubleTap() = animateTo(DoubleTapScale, currentOffset)

    private suspend fun animateTo(scale: Float, offset: Offset) {
        val fromScale = currentScale
        val fromOffset = currentOffset
        animate(0f, 1f) { fraction, _ ->
            currentScale = lerp(fromScale, scale, fraction)
            currentOffset = lerp(fromOffset, offset, fraction)
        }
    }
}

@Composable
fun rememberPhotoState(): PhotoState = remember { PhotoState() }

/** Carries a drag on with a decay from its velocity, adding each step so a new drag still counts. */
suspend fun photoBoxFling(state: PhotoState, velocity: Velocity) {
    var previous = Offset.Zero
    AnimationState(Offset.VectorConverter, Offset.Zero, Offset(velocity.x, velocity.y))
        .animateDecay(exponentialDecay()) {
            state.currentOffset += value - previous
            previous = value
        }
}
