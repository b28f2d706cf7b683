/*
 * The calling app's part, run under Robolectric (the host here): it serves a folder of photos as
 * the device's media store, grants the storage permission and starts GalleryPickerActivity with a
 * request's extras, as an app would.
 */
package run.nabla.gallerypicker.stubs

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ContentProviderController
import run.nabla.gallerypicker.picker.GalleryPickerActivity
import run.nabla.gallerypicker.picker.result.GalleryRequest

const val RESULT_URI = "run.nabla.gallerypicker.intent.result.URI"

fun servePhotos(folder: File) {
    ContentProviderController.of(MediaFolderProvider(folder)).create(MediaStore.AUTHORITY)
}

fun grantStoragePermission() {
    shadowOf(ApplicationProvider.getApplicationContext<Application>())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
}

fun launchPicker(extras: Bundle = Bundle()): ActivityScenario<GalleryPickerActivity> =
    ActivityScenario.launchActivityForResult(
        Intent(ApplicationProvider.getApplicationContext(), GalleryPickerActivity::class.java).putExtras(extras)
    )

/** Extras from "key=value;key=value", each typed as GalleryRequest's field of that name. */
fun requestExtras(spec: String): Bundle = Bundle().apply {
    spec.split(';').filter { it.isNotBlank() }.forEach { pair ->
        val (key, value) = pair.split('=', limit = 2)
        val number = { if (value.startsWith("0x")) value.drop(2).toULong(16).toLong() else value.toLong() }
        when (GalleryRequest::class.java.getDeclaredField(key).type) {
            Long::class.java -> putLong(key, number())
            Int::class.java -> putInt(key, number().toInt())
            Boolean::class.java -> putBoolean(key, value.toBoolean())
            else -> putString(key, value)
        }
    }
}

/** The grid's photos, in order: every clickable node but the header's exit action. */
fun ComposeTestRule.photoNodes(): SemanticsNodeInteractionCollection =
    onAllNodes(hasClickAction() and !hasContentDescription("Exit"))
