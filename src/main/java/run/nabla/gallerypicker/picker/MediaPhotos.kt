package run.nabla.gallerypicker.picker

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun rememberMediaPhotos(context: Context): List<MediaPhoto> {
    // The list starts empty and fills in as loading adds items, causing recomposition.
    val list = remember { mutableStateListOf<MediaPhoto>() }
    val scope = rememberCoroutineScope()

    // The key is the remembered scope, which stays the same across recompositions, so loading runs
    // once while this composable stays in the composition.
    LaunchedEffect(scope) {
        withContext(Dispatchers.IO) {
            loadPhotos(context, list)
        }
    }

    return list
}
