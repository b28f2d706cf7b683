/*
 * Reads the current display's width and height in pixels from the context's display metrics during
 * composition.
 */
package run.nabla.gallerypicker.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize

/** The screen's size in pixels. */
@Composable
fun getScreenSize(): IntSize = with(LocalContext.current.resources.displayMetrics) {
    IntSize(widthPixels, heightPixels)
}
