/*
 * Shows a photo loaded from a URI inside a PhotoBox, with an optional template overlay and a
 * footer supplied by the caller. The bitmap is loaded on the IO dispatcher and kept in state. Once
 * the bitmap is loaded, template bounds and a square template size are pushed into photoState, and
 * they are updated again whenever the layout size changes. The footer gets a done callback that
 * passes the bitmap, the latest scale and offset, and the template size to onDoneClick.
 */
package run.nabla.gallerypicker.editor

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import run.nabla.gallerypicker.R
import run.nabla.gallerypicker.components.PhotoBox
import run.nabla.gallerypicker.components.PhotoState
import run.nabla.gallerypicker.components.rememberPhotoState
import run.nabla.gallerypicker.extensions.toPainter
import run.nabla.gallerypicker.templates.TemplateState
import run.nabla.gallerypicker.templates.getTemplateBounds
import run.nabla.gallerypicker.utils.getScreenSize

// Default template that draws nothing; compared by identity to tell whether a template was given.
private val EmptyTemplate: @Composable BoxScope.() -> Unit = {}

@Composable
fun ImageEditor(
    modifier: Modifier = Modifier,
    photoState: PhotoState = rememberPhotoState(),
    template: @Composable BoxScope.() -> Unit = EmptyTemplate,
    templateState: TemplateState? = null,
    primaryColor: Color = Color.Black,
    photoURI: Uri,
    onDoneClick: (Bitmap, Float, Offset, Size?) -> Unit,
    footer: @Composable BoxScope.(onDoneClick: () -> Unit) -> Unit,
) {

    // A custom template needs templateState, because its bounds and sizeRatio size the photo
    // container below. The check is by identity, so any lambda other than EmptyTemplate counts as
    // a template, even one that draws nothing.
    if (template !== EmptyTemplate && templateState == null) {
        throw Exception("Template is not empty, but templateState is null.")
    }

    val context = LocalContext.current
    val screenSize = getScreenSize()
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    var size by remember { mutableStateOf(IntSize.Zero) }

    // Keyed on photoURI, so a new URI starts a fresh load. Until it finishes, bitmap stays null
    // and the placeholder drawable is shown.
    LaunchedEffect(photoURI) {
        withContext(Dispatchers.IO) {
            bitmap = photoURI.loadEditorBitmap(context, screenSize)
        }
    }

    // Runs again whenever the measured size or the bitmap changes. It is skipped when there is no
    // templateState or before the bitmap has loaded. Both sides of the template size come from the
    // width, so it is square: a width of 1080 with sizeRatio 0.8 gives 864 x 864.
    LaunchedEffect(size, bitmap) {
        if (templateState != null && bitmap != null) {
            photoState.setContainerBounds(
                templateState.getTemplateBounds(
                    size = size.toSize(),
                    imageWidth = bitmap!!.width,
                    imageHeight = bitmap!!.height
                )
            )
            photoState.setTemplateSize(
                Size(
                    width = size.width * templateState.sizeRatio,
                    height = size.width * templateState.sizeRatio
                )
            )
        }
    }

    // These are plain locals, not Compose state, so updating them causes no recomposition. They
    // hold the latest values reported by PhotoBox for the done callback to read.
    var imageOffset = Offset.Zero
    var imageScale = 1f

    Column(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged { size = it }
            .background(primaryColor)
    ) {
        Box(
            Modifier.fillMaxSize().weight(1f),
            contentAlignment = Alignment.Center
        ) {

            PhotoBox(
                modifier = Modifier,
                state = photoState,
                onOffsetChange = {
                    imageOffset = it
                }, onScaleChange = {
                    imageScale = it
                },
            ) {
                Image(
                    painter = bitmap?.toPainter() ?: painterResource(R.drawable.ic_default_photo),
                    contentDescription = "",
                    contentScale = ContentScale.Fit
                )
            }

            // Drawn after PhotoBox in the same Box, so the template sits on top of the photo.
            template.invoke(this)

            footer(this) {
                // While the bitmap is still null, the label return leaves the callback before
                // onDoneClick, so pressing done does nothing.
                onDoneClick(bitmap ?: return@footer, imageScale, imageOffset, photoState.templateSize)
            }

        }

    }

}
