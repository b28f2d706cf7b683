/*
 * Checks ImageEditor on a Robolectric activity, with a photo served from a temporary folder. One
 * test checks that the footer's Done button hands back the decoded bitmap, the scale, the offset
 * and the template size. The other checks that passing a template without a TemplateState throws
 * during composition. The footer is a plain button at the bottom centre that calls the onDone it
 * is given.
 */
package run.nabla.gallerypicker.editor

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import run.nabla.gallerypicker.photos
import run.nabla.gallerypicker.showOnScreen
import run.nabla.gallerypicker.stubs.servePhotos
import run.nabla.gallerypicker.templates.TemplateState
import run.nabla.gallerypicker.templates.circle.Oval

// A failed composition leaves Compose never idle in this JVM: that test runs last, and surefire
// gives each test class a JVM of its own.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class ImageEditorTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private val photo = Uri.parse("content://media/external/images/media/1")
    private val footer: @Composable BoxScope.(() -> Unit) -> Unit = { onDone ->
        Button(onClick = onDone, modifier = Modifier.align(Alignment.BottomCenter)) { Text("Done") }
    }

    @Test
    fun doneHandsBackTheBitmapScaleAndTemplateSize() {
        servePhotos(folder.photos(300 to 200))
        // This stays null until Done fires. The list then holds the bitmap, scale, offset and
        // template size, in the callback's order.
        var done: List<Any?>? = null
        showOnScreen {
            // remember keeps one TemplateState across recompositions, so the template lambda and
            // the editor read the same instance.
            val templateState = remember { TemplateState(sizeRatio = 0.8f) }
            ImageEditor(
                photoURI = photo,
                template = { Oval(diameterRatio = templateState.sizeRatio) },
                templateState = templateState,
                onDoneClick = { bitmap, scale, offset, templateSize -> done = listOf(bitmap, scale, offset, templateSize) },
                footer = footer,
            )
        }

        // Done does nothing until the photo has loaded.
        compose.waitUntil(5_000) {
            // The click is repeated on each poll, so the first click after the photo loads ends
            // the wait.
            compose.onNodeWithText("Done").performClick()
            done != null
        }

        // The expected template side is sizeRatio 0.8 times the root's width in pixels; a 320 px
        // root would give 256.
        val width = compose.onRoot().fetchSemanticsNode().size.width * 0.8f
        val bitmap = done!![0] as Bitmap
        assertEquals(300 to 200, bitmap.width to bitmap.height)
        // An untouched editor reports scale 1 and no offset. The template size is square because
        // both of its sides come from the width ratio.
        assertEquals(listOf(1f, Offset.Zero, Size(width, width)), done!!.drop(1))
    }

    @Test
    fun templateWithoutTemplateStateFails() {
        // The exception escapes setContent, so assertThrows catches it directly. This test's name
        // sorts after doneHands…, so NAME_ASCENDING runs it last, as the note on the class
        // requires.
        val error = assertThrows(Exception::class.java) {
            showOnScreen {
                ImageEditor(photoURI = photo, template = { Oval(diameterRatio = 0.8f) }, onDoneClick = { _, _, _, _ -> }, footer = footer)
            }
        }
        assertEquals("Template is not empty, but templateState is null.", error.message)
    }
}
