/*
 * Runs the picker activity end to end with three served photos and storage permission already
 * granted. It checks the activity result for a tapped photo, for back and for the optional exit
 * action, and separately checks updateFromBundle. Each launch test waits until all three photo
 * nodes exist before acting, because the grid fills in after launch.
 */
package run.nabla.gallerypicker.picker

import android.app.Activity
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import run.nabla.gallerypicker.photos
import run.nabla.gallerypicker.picker.result.GalleryRequest
import run.nabla.gallerypicker.picker.result.updateFromBundle
import run.nabla.gallerypicker.stubs.RESULT_URI
import run.nabla.gallerypicker.stubs.grantStoragePermission
import run.nabla.gallerypicker.stubs.launchPicker
import run.nabla.gallerypicker.stubs.photoNodes
import run.nabla.gallerypicker.stubs.requestExtras
import run.nabla.gallerypicker.stubs.servePhotos

@RunWith(RobolectricTestRunner::class)
class GalleryPickerActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        // One landscape, one portrait and one square photo; awaitPhotos waits for exactly this
        // count.
        servePhotos(folder.photos(300 to 200, 200 to 400, 320 to 320))
        grantStoragePermission()
    }

    private fun awaitPhotos() = compose.waitUntil(5_000) { compose.photoNodes().fetchSemanticsNodes().size == 3 }

    @Test
    fun tappingAPhotoReturnsItsUri() {
        val scenario = launchPicker(requestExtras("title=My photos"))
        awaitPhotos()
        compose.onNodeWithText("My photos").assertExists()

        // This is the second node, and the assertion below expects the URI ending in media/2.
        compose.photoNodes()[1].performClick()

        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals("content://media/external/images/media/2", scenario.result.resultData.getStringExtra(RESULT_URI))
    }

    @Test
    fun backCancels() {
        val scenario = launchPicker()
        awaitPhotos()

        // Back goes through the dispatcher, as a system back press would.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
    }

    @Test
    fun exitActionShowsAndCancelsOnlyWhenAsked() {
        // use closes the first scenario before the second launch, so only one picker's nodes are
        // on screen when the Exit node is looked up.
        launchPicker().use {
            awaitPhotos()
            // showExitAction defaults to false, so no Exit node may exist.
            compose.onNodeWithContentDescription("Exit").assertDoesNotExist()
        }

        val scenario = launchPicker(requestExtras("showExitAction=true"))
        awaitPhotos()
        compose.onNodeWithContentDescription("Exit").performClick()

        assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
    }

    @Test
    fun updateFromBundleOverridesOnlyGivenKeys() {
        val defaults = GalleryRequest()
        val request = GalleryRequest().apply {
            // One key is put for each getter type that updateFromBundle uses: String, Int, Long
            // and Boolean.
            updateFromBundle(Bundle().apply {
                putString("title", "Mine")
                putInt("gridColumns", 5)
                putLong("backgroundColor", 42L)
                putBoolean("showExitAction", true)
            })
        }
        // A copy of the defaults with only those four fields changed must equal the result, which
        // proves every other field kept its default.
        assertEquals(defaults.copy(title = "Mine", gridColumns = 5, backgroundColor = 42L, showExitAction = true), request)

        // A null bundle and an empty bundle must both leave every field at its default.
        assertEquals(defaults, GalleryRequest().apply { updateFromBundle(null) })
        assertEquals(defaults, GalleryRequest().apply { updateFromBundle(Bundle()) })
    }
}
