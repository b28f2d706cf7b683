package run.nabla.gallerypicker

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import org.robolectric.Robolectric

/** Composes content on a plain activity, as a caller's screen would. */
fun showOnScreen(content: @Composable () -> Unit) {
    Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)
}
