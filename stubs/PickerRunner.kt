/*
 * Starts GalleryPickerActivity as an app would, under Robolectric (the host here), from system
 * properties: picker.photos (a folder served as the media store), picker.grant=false (leave the
 * storage permission out), picker.extras ("key=value;key=value"), picker.png (save the screen; needs
 * -Drobolectric.graphicsMode=NATIVE), picker.tap (the photo's position, from 1) or picker.back=true.
 * It prints the screen's texts, and then the result code and URI. See the README.
 */
package run.nabla.gallerypicker.stubs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import run.nabla.gallerypicker.picker.GalleryPickerActivity

@RunWith(RobolectricTestRunner::class)
class PickerRunner {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val granted = System.getProperty("picker.grant") != "false"
        val tap = System.getProperty("picker.tap")
        val back = System.getProperty("picker.back") == "true"
        System.getProperty("picker.photos")?.let { servePhotos(File(it)) }
        if (granted) grantStoragePermission()
        val scenario = launchPicker(requestExtras(System.getProperty("picker.extras").orEmpty()))
        if (granted) compose.waitUntil(5_000) { compose.photoNodes().fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().forEach { println("text: ${it.config[SemanticsProperties.Text].joinToString()}") }
        if (granted) println("photos: ${compose.photoNodes().fetchSemanticsNodes().size}")
        System.getProperty("picker.png")?.let { path ->
            // Coil sizes each photo's request when the grid is first drawn: draw, let them load.
            drawScreen(scenario)
            Thread.sleep(1_000)
            compose.waitForIdle()
            File(path).outputStream().use { drawScreen(scenario).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        tap?.let { compose.photoNodes()[it.toInt() - 1].performClick() }
        if (back) {
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        }
        if (tap != null || back) {
            val result = scenario.result
            println(if (result.resultCode == Activity.RESULT_OK) "RESULT_OK" else "RESULT_CANCELED")
            println("uri: ${result.resultData?.getStringExtra(RESULT_URI)}")
        }
    }

    private fun drawScreen(scenario: ActivityScenario<GalleryPickerActivity>): Bitmap {
        lateinit var bitmap: Bitmap
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
        }
        return bitmap
    }
}
