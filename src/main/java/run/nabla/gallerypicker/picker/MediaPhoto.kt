/*
 * Immutable record of one gallery image: its display name, content URI and pixel size.
 */
package run.nabla.gallerypicker.picker

import android.net.Uri
import androidx.compose.ui.geometry.Size

data class MediaPhoto internal constructor(
    val name: String,
    val uri: Uri,
    val size: Size,
)
