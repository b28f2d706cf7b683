package run.nabla.gallerypicker.templates

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.times

/** A crop template's side as a share of the editor's width, e.g. Oval(diameterRatio = sizeRatio). */
class TemplateState(val sizeRatio: Float)

/** The bounds that an image of the given size takes in a layout of this size under ContentScale.Fit. */
fun TemplateState.getTemplateBounds(size: Size, imageWidth: Int, imageHeight: Int): Rect {
    val imageSize = Size(imageWidth.toFloat(), imageHeight.toFloat())
    val fitted = imageSize * ContentScale.Fit.computeScaleFactor(imageSize, size)
    return Rect(Offset((size.width - fitted.width) / 2, (size.height - fitted.height) / 2), fitted)
}
