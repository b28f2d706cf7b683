/*
 * Shows a staggered grid of the device's photos when read-storage permission is granted, and a
 * permission request screen otherwise. The grid takes its column count and horizontal padding from
 * GalleryPickerState. A full-width header comes first, then one cell per photo drawn by a
 * GalleryPickerItem, which passes the picked photo's uri to onImageSelected.
 */
package run.nabla.gallerypicker.picker

import android.Manifest
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import run.nabla.gallerypicker.permission.RequestPermissionScreen
import run.nabla.gallerypicker.permission.RequestPermissionState
import run.nabla.gallerypicker.permission.rememberRequestPermissionState

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun GalleryPicker(
    modifier: Modifier = Modifier,
    state: GalleryPickerState = rememberGalleryPickerState(),
    permissionState: RequestPermissionState = rememberRequestPermissionState(),
    backgroundColor: Color = Color.Black,
    header: @Composable () -> Unit = {},
    onImageSelected: (uri: Uri) -> Unit,
) {
    val context = LocalContext.current
    // Remembered before the permission branch, so the scroll state stays in the composition while
    // the branches switch.
    val lazyGridState = rememberLazyStaggeredGridState()
    // When this permission status changes, the composable recomposes and switches between the grid
    // and the request screen.
    val storagePermissionState = rememberPermissionState(Manifest.permission.READ_EXTERNAL_STORAGE)
    if (storagePermissionState.status.isGranted) {
        val photos = rememberMediaPhotos(context)
        // Keyed on all three inputs, so the cell renderer is rebuilt only when one of them
        // changes; a new onImageSelected lambda on each call would rebuild it every time.
        val galleryPickerItem = remember(photos, state, onImageSelected) {
            GalleryPickerItem(photos, state) { onImageSelected(it.uri) }
        }
        LazyVerticalStaggeredGrid(
            modifier = modifier
                .background(backgroundColor)
                .statusBarsPadding()
                .padding(horizontal = state.horizontalPadding.dp)
                .fillMaxWidth(),
            columns = StaggeredGridCells.Fixed(state.gridColumns),
            state = lazyGridState,
        ) {
            item(span = StaggeredGridItemSpan.FullLine) { header() }
            // Only the index is passed on; galleryPickerItem was built with this same photos list.
            itemsIndexed(photos) { index, _ ->
                galleryPickerItem(this, index)
            }
        }
    } else {
        // Gets both the caller's permission screen state and the storage permission being checked.
        RequestPermissionScreen(state = permissionState, permissionState = storagePermissionState)
    }
}
