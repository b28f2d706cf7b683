/*
 * Dims the parent Box with translucent black except for a centred circular hole whose diameter is
 * a fraction of the canvas width. The canvas writes its measured size into remembered state, and
 * the draw block reads it to build the hole.
 */
package run.nabla.gallerypicker.templates.circle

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
fun BoxScope.Oval(
    modifier: Modifier = Modifier,
    diameterRatio: Float
) {

    val canvasSize = remember {
        mutableStateOf(IntSize.Zero)
    }

    Canvas(
        modifier.matchParentSize()
            .onSizeChanged {
                canvasSize.value = it
            }
    ) {
        val path = Path()
        // Rect(center, radius) is a square of side 2·radius, so the oval is a circle: width 1000
        // and ratio 0.8 give radius 400, an 800-pixel circle, whatever the height.
        path.addOval(
            Rect(
                center,
                radius = canvasSize.value.width * diameterRatio / 2
            )
        )


        // Dim everything outside the circle
        clipPath(path, block = {
            drawRect(SolidColor(Color(0x80000000)))
        }, clipOp = ClipOp.Difference)
    }
}
