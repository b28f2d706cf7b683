/*
 * Lets an Android bitmap be drawn wherever Compose takes a Painter, through asImageBitmap.
 */
package run.nabla.gallerypicker.extensions

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter

fun Bitmap.toPainter(): Painter = BitmapPainter(asImageBitmap())
