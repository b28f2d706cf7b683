/*
 * Reads the device's images from MediaStore into a Compose snapshot list. rememberMediaPhotos
 * keeps one list across recompositions and starts loading on the IO dispatcher. loadPhotos appends
 * each row as it reads it, so the returned list grows while the UI observes it.
 */
package run.nabla.gallerypicker.picker

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun rememberMediaPhotos(context: Context): List<MediaPhoto> {
    val list = remember { mutableStateListOf<MediaPhoto>() }
    val scope = rememberCoroutineScope()

    // The key is the remembered scope, so loading starts when this enters composition and not on
    // each recomposition.
    LaunchedEffect(scope) {
        withContext(Dispatchers.IO) {
            loadPhotos(context, list)
        }
    }

    return list
}

/** Adds a photo for each row of the device's image collection. */
internal fun loadPhotos(context: Context, list: MutableList<MediaPhoto>) {
    val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT,
    )
    // A null cursor leaves the list empty, and use closes the cursor. The column indices follow
    // the projection order: 0 id, 1 name, 2 width, 3 height.
    context.contentResolver.query(collection, projection, null, null, null)?.use { cursor ->
        while (cursor.moveToNext()) {
            // The URI is formed by appending the row id to the collection URI.
            list.add(
                MediaPhoto(
                    name = cursor.getString(1),
                    uri = ContentUris.withAppendedId(collection, cursor.getLong(0)),
                    size = Size(cursor.getInt(2).toFloat(), cursor.getInt(3).toFloat()),
                )
            )
        }
    }
}
