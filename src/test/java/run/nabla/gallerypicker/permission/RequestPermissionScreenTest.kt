/*
 * Launches the picker without storage permission and checks the permission screen. When the
 * request leaves the texts empty, the screen shows the bundled texts and only one button. When the
 * request gives its own texts and a secondary title, the screen shows them. The primary button
 * asks for READ_EXTERNAL_STORAGE, and once that is granted the screen gives way to the photo grid.
 */
package run.nabla.gallerypicker.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import run.nabla.gallerypicker.photos
import run.nabla.gallerypicker.stubs.grantStoragePermission
import run.nabla.gallerypicker.stubs.launchPicker
import run.nabla.gallerypicker.stubs.photoNodes
import run.nabla.gallerypicker.stubs.requestExtras
import run.nabla.gallerypicker.stubs.servePhotos

@RunWith(RobolectricTestRunner::class)
class RequestPermissionScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun emptyTextsFallBackToTheBundledOnesAndHideTheSecondaryButton() {
        launchPicker()

        compose.onNodeWithText("Allow access to your photos").assertExists()
        compose.onNodeWithText("To pick a photo, the gallery needs permission to read the photos on this device.")
            .assertExists()
        // With no secondary title sent, the primary button is the only clickable node.
        compose.onAllNodes(hasClickAction()).assertCountEquals(1)
    }

    @Test
    fun showsTheRequestsTextsAndSecondaryButton() {
        launchPicker(requestExtras("permissionTitle=Photos?;permissionBody=We need them;permissionSecondaryActionTitle=Later"))

        compose.onNodeWithText("Photos?").assertExists()
        compose.onNodeWithText("We need them").assertExists()
        compose.onNodeWithText("Later").assertExists()
        // No primary title was sent, so this is the bundled fallback text.
        compose.onNodeWithText("Allow").assertExists()
    }

    @Test
    fun primaryButtonRequestsThePermissionAndThenPhotosShow() {
        servePhotos(folder.photos(100 to 100))
        val scenario = launchPicker()

        // Under Robolectric, the click only records the request on the activity's shadow. No
        // result arrives until the test delivers one below.
        compose.onNodeWithText("Allow").performClick()

        scenario.onActivity { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions)
            // The permission is granted before the result is delivered, so any check made on
            // receiving the result sees the grant.
            grantStoragePermission()
            // onRequestPermissionsResult is deprecated on ComponentActivity, which is why the
            // warning is suppressed.
            @Suppress("DEPRECATION")
            activity.onRequestPermissionsResult(
                request.requestCode,
                request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED)
            )
        }
        // One 100 × 100 photo was served, so exactly one photo node appears once the grid loads.
        compose.waitUntil(5_000) { compose.photoNodes().fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("Allow").assertDoesNotExist()
    }
}
