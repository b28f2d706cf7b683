/*
 * Defines the options a caller sends to the picker and how they are read back from a Bundle.
 * GalleryRequest holds each option as a mutable field with its default value. DefaultRequest is
 * one instance whose fields serve as the composables' parameter defaults. updateFromBundle
 * overwrites fields in place from extras keyed by field name, and data class equality lets tests
 * compare a filled request with a copy of the defaults.
 */
package run.nabla.gallerypicker.picker.result

import android.os.Bundle
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import run.nabla.gallerypicker.R

/**
 * What an app asks of the picker screen, sent as Intent extras under each field's own name. Colours
 * are ARGB ints, except backgroundColor, which is Compose's packed colour value; sizes are read as
 * dp or sp. Empty permission texts fall back to the bundled strings.
 */
data class GalleryRequest(
    var backgroundColor: Long = Color.White.value.toLong(),
    var fontFamily: Int = 0,
    var gridColumns: Int = 3,
    var horizontalPadding: Int = 4,
    var itemsRoundedCornerSize: Int = 8,
    var itemMinHeight: Int = 100,
    var itemMaxHeight: Int = 300,
    var showExitAction: Boolean = false,
    var title: String = "Gallery",
    var titleSize: Int = 24,
    var titleColor: Int = Color.Black.toArgb(),
    var titlePaddingVertical: Int = 16,
    var titlePaddingHorizontal: Int = 8,
    var permissionTitle: String = "",
    var permissionTitleColor: Int = Color.Black.toArgb(),
    var permissionTitleSize: Int = 22,
    var permissionBody: String = "",
    var permissionBodyColor: Int = Color.DarkGray.toArgb(),
    var permissionBodySize: Int = 16,
    var permissionBackgroundColor: Int = Color.White.toArgb(),
    var permissionImage: Int = R.drawable.ic_permission_photos,
    var permissionPrimaryActionTitle: String = "",
    var permissionPrimaryActionColor: Int = Color.White.toArgb(),
    var permissionPrimaryActionSize: Int = 16,
    var permissionPrimaryActionRoundedCorner: Int = 8,
    var permissionPrimaryActionBackgroundColor: Int = PrimaryBlue,
    var permissionSecondaryActionTitle: String = "",
    var permissionSecondaryActionColor: Int = PrimaryBlue,
    var permissionSecondaryActionSize: Int = 16,
    var permissionSecondaryActionRoundedCorner: Int = 8,
    var permissionSecondaryActionBackgroundColor: Int = Color.White.toArgb(),
    var permissionSecondaryActionBorderColor: Int = PrimaryBlue,
)

/** The defaults, for the composables' own defaults. */
internal val DefaultRequest = GalleryRequest()

/**
 * The literal exceeds Int.MAX_VALUE, so Kotlin types it as a Long, and toInt is needed to narrow
 * it. The narrowing keeps the low 32 bits, which gives the same ARGB bits as a negative Int.
 */
internal const val PrimaryBlue = 0xFF3F51B5.toInt()

/** Sets each field from the extras under its own name; an absent key keeps the current value. */
fun GalleryRequest.updateFromBundle(bundle: Bundle?) {
    // A null bundle returns at once and leaves every field as it was.
    bundle ?: return
    // backgroundColor must be put as a Long. Bundle.getLong returns the default when the key holds
    // another type, so an Int put under this key is ignored.
    backgroundColor = bundle.getLong("backgroundColor", backgroundColor)
    // Each getter's default is the field's current value. Calling this twice with different
    // bundles therefore merges them, and the later bundle wins on any key both contain.
    fontFamily = bundle.getInt("fontFamily", fontFamily)
    gridColumns = bundle.getInt("gridColumns", gridColumns)
    horizontalPadding = bundle.getInt("horizontalPadding", horizontalPadding)
    itemsRoundedCornerSize = bundle.getInt("itemsRoundedCornerSize", itemsRoundedCornerSize)
    itemMinHeight = bundle.getInt("itemMinHeight", itemMinHeight)
    itemMaxHeight = bundle.getInt("itemMaxHeight", itemMaxHeight)
    showExitAction = bundle.getBoolean("showExitAction", showExitAction)
    // getString with a default falls back only when the key is absent or maps to null. An
    // explicitly put empty string therefore replaces the title.
    title = bundle.getString("title", title)
    titleSize = bundle.getInt("titleSize", titleSize)
    titleColor = bundle.getInt("titleColor", titleColor)
    titlePaddingVertical = bundle.getInt("titlePaddingVertical", titlePaddingVertical)
    titlePaddingHorizontal = bundle.getInt("titlePaddingHorizontal", titlePaddingHorizontal)
    // Permission texts default to empty, so leaving these keys out is what selects the bundled
    // strings.
    permissionTitle = bundle.getString("permissionTitle", permissionTitle)
    permissionTitleColor = bundle.getInt("permissionTitleColor", permissionTitleColor)
    permissionTitleSize = bundle.getInt("permissionTitleSize", permissionTitleSize)
    permissionBody = bundle.getString("permissionBody", permissionBody)
    permissionBodyColor = bundle.getInt("permissionBodyColor", permissionBodyColor)
    permissionBodySize = bundle.getInt("permissionBodySize", permissionBodySize)
    permissionBackgroundColor = bundle.getInt("permissionBackgroundColor", permissionBackgroundColor)
    permissionImage = bundle.getInt("permissionImage", permissionImage)
    permissionPrimaryActionTitle = bundle.getString("permissionPrimaryActionTitle", permissionPrimaryActionTitle)
    permissionPrimaryActionColor = bundle.getInt("permissionPrimaryActionColor", permissionPrimaryActionColor)
    permissionPrimaryActionSize = bundle.getInt("permissionPrimaryActionSize", permissionPrimaryActionSize)
    permissionPrimaryActionRoundedCorner = bundle.getInt("permissionPrimaryActionRoundedCorner", permissionPrimaryActionRoundedCorner)
    permissionPrimaryActionBackgroundColor = bundle.getInt("permissionPrimaryActionBackgroundColor", permissionPrimaryActionBackgroundColor)
    permissionSecondaryActionTitle = bundle.getString("permissionSecondaryActionTitle", permissionSecondaryActionTitle)
    permissionSecondaryActionColor = bundle.getInt("permissionSecondaryActionColor", permissionSecondaryActionColor)
    permissionSecondaryActionSize = bundle.getInt("permissionSecondaryActionSize", permissionSecondaryActionSize)
    permissionSecondaryActionRoundedCorner = bundle.getInt("permissionSecondaryActionRoundedCorner", permissionSecondaryActionRoundedCorner)
    permissionSecondaryActionBackgroundColor = bundle.getInt("permissionSecondaryActionBackgroundColor", permissionSecondaryActionBackgroundColor)
    permissionSecondaryActionBorderColor = bundle.getInt("permissionSecondaryActionBorderColor", permissionSecondaryActionBorderColor)
}
