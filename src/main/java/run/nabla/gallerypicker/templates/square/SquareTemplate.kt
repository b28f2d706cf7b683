/*
 * Dims the parent Box with translucent black except for a centred square hole whose side is a
 * fraction of the canvas width. The canvas stores its measured size in remembered state, and the
 * draw block reads it to place the hole before painting only outside it.
 */
package run.nabla.gallerypicker.templates.square

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize

@Composable
fun BoxScope.Square(
    modifier: Modifier = Modifier,
    diameterRatio: Float
) {

    val canvasSize = remember {
        mutableStateOf(IntSize.Zero)
    }

    Canvas(
        modifier = modifier.matchParentSize()
            .onSizeChanged {
                // Because the draw block reads this state, a new size causes a redraw with the
                // matching half-side.
                canvasSize.value = it
            }
    ) {
        val path = Path()
        val centerX = center.x
        val centerY = center.y
        // Taken from width alone: width 1000 and ratio 0.5 give halfSide 250, a 500-pixel square
        // centred on the canvas regardless of height.
        val halfSide = canvasSize.value.width * diameterRatio / 2

        path.addRect(
            Rect(
                centerX - halfSide,
                centerY - halfSide,
                centerX + halfSide,
                centerY + halfSide
            )
        )

        // Dim everything outside the square
        clipPath(path, block = {
            drawRect(SolidColor(Color(0x80000000)))
        }, clipOp = ClipOp.Difference)
    }
}
