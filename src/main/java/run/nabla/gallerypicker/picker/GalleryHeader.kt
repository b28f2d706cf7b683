/*
 * Draws a full-width row holding the request's title, sized in sp and coloured from an ARGB int,
 * and optionally a close icon tinted the same colour.
 */
package run.nabla.gallerypicker.picker

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The title over the grid; the exit action shows only when onExitClicked is given. */
@Composable
fun GalleryHeader(
    title: String,
    titleSize: Int,
    titleColor: Int,
    titlePaddingVertical: Int,
    titlePaddingHorizontal: Int,
    onExitClicked: (() -> Unit)? = null,
) {
    // Children are centred vertically, so the title lines up with the icon button's centre.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the button leaves and pushes the button to the
        // end. Because padding comes after weight, it is applied inside that weighted slot.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = titlePaddingVertical.dp, horizontal = titlePaddingHorizontal.dp),
            color = Color(titleColor),
            fontSize = titleSize.sp
        )
        if (onExitClicked != null) {
            IconButton(onClick = onExitClicked) {
                // "Exit" is the content description the activity tests find this button by.
                Icon(Icons.Default.Close, contentDescription = "Exit", tint = Color(titleColor))
            }
        }
    }
}
