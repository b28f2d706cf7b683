/*
 * Renders one cell of a lazy staggered grid as a clickable rounded card that shows a photo loaded
 * asynchronously from its URI. The class holds the photo list, the picker state and the selection
 * callback. Invoking it with a grid item scope and an index looks up the photo and builds the
 * corner shape from the state. It then hands the click and content lambdas, built by the two
 * private helpers, to a Material card.
 */
package run.nabla.gallerypicker.picker

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
internal class GalleryPickerItem(
    private val items: List<MediaPhoto>,
    private val state: GalleryPickerState,
    private val onImageSelected: (MediaPhoto) -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: LazyStaggeredGridItemScope,
        index: Int,
    ) = with(scope) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        val shape = RoundedCornerShape(state.roundedCornerSize)
        // The same shape clips the cell and is passed to the card, so the outline and the clip
        // match; the 2dp padding is applied inside the clipped area.
        val modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .padding(2.dp)
        Card(
            onClick = photoClick(onImageSelected, item),
            modifier = modifier,
            shape = shape,
            content = photoContent(item, state),
        )
    }
}

/**
 * Captures the photo so each card's click reports its own item to the callback.
 */
private fun photoClick(onImageSelected: (MediaPhoto) -> Unit, photo: MediaPhoto): () -> Unit = {
    onImageSelected(photo)
}

/**
 * The aspect ratio is width divided by height, for example 4000×3000 gives 1.33. The heightIn
 * bound then limits the height to the state's min and max, and Crop fills the resulting box.
 */
private fun photoContent(photo: MediaPhoto, state: GalleryPickerState): @Composable () -> Unit = {
    Image(
        modifier = Modifier
            .aspectRatio(photo.size.width / photo.size.height)
            .heightIn(
                min = state.itemMinHeight.dp,
                max = state.itemMaxHeight.dp,
            )
            .fillMaxWidth(),
        painter = rememberAsyncImagePainter(photo.uri),
        contentDescription = null,
        contentScale = ContentScale.Crop,
    )
}
