package run.nabla.gallerypicker.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.unit.IntSize

/**
 * Decodes the photo through the content resolver, sampled down by powers of two while it stays at
 * least the screen's size; null when it can't be read.
 */
internal fun Uri.loadEditorBitmap(context: Context, screenSize: IntSize): Bitmap? = runCatching {
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    resolver.openInputStream(this)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sampleSize = 1
    while (bounds.outWidth / (sampleSize * 2) >= screenSize.width &&
        bounds.outHeight / (sampleSize * 2) >= screenSize.height
    ) {
        sampleSize *= 2
    }
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    resolver.openInputStream(this)?.use { BitmapFactory.decodeStream(it, null, options) }
}.getOrNull()
