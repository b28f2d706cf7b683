/*
 * Holds the grid's side padding, column count, item height range and corner radius, built in
 * composition with DefaultRequest's values as defaults.
 */
package run.nabla.gallerypicker.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import run.nabla.gallerypicker.picker.result.DefaultRequest

/** The grid's layout; numbers are read as dp. */
data class GalleryPickerState(
    val horizontalPadding: Int,
    val gridColumns: Int,
    val itemMinHeight: Int,
    val itemMaxHeight: Int,
    val roundedCornerSize: Dp,
)

/**
 * Only the corner size is turned into Dp here; padding and heights stay plain ints.
 */
@Composable
fun rememberGalleryPickerState(
    horizontalPadding: Int = DefaultRequest.horizontalPadding,
    itemsRoundedCornerSize: Int = DefaultRequest.itemsRoundedCornerSize,
    gridColumns: Int = DefaultRequest.gridColumns,
    itemMinHeight: Int = DefaultRequest.itemMinHeight,
    itemMaxHeight: Int = DefaultRequest.itemMaxHeight,
): GalleryPickerState {
    /**
     * For example, itemsRoundedCornerSize 8 becomes roundedCornerSize 8.dp. Equal arguments give
     * an equal state, which the remember below then reuses.
     */
    val state = GalleryPickerState(
        horizontalPadding = horizontalPadding,
        gridColumns = gridColumns,
        itemMinHeight = itemMinHeight,
        itemMaxHeight = itemMaxHeight,
        roundedCornerSize = itemsRoundedCornerSize.dp,
    )
    // Equal states keep the first instance, so readers skip when nothing changed.
    return remember(state) { state }
}
