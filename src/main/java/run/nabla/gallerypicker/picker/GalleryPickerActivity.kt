/*
 * Hosts a full-screen Compose gallery in which the user picks one image, and returns the result to
 * the launching activity. A GalleryRequest is filled from the intent extras and supplies the
 * theme, the layout, the permission prompt text and the header options. Picking an image finishes
 * with RESULT_OK and the URI as a string extra. System back and the optional header exit action
 * both finish with RESULT_CANCELED, because the exit action goes through the same back dispatcher.
 */
package run.nabla.gallerypicker.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.core.view.WindowCompat
import run.nabla.gallerypicker.R
import run.nabla.gallerypicker.permission.rememberRequestPermissionState
import run.nabla.gallerypicker.picker.result.GalleryRequest
import run.nabla.gallerypicker.picker.result.updateFromBundle

class GalleryPickerActivity: ComponentActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Lays content out edge-to-edge behind the system bars instead of inside them.
		WindowCompat.setDecorFitsSystemWindows(window, false)
		// Back navigation cancels the picker
		onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(
			true,
		) {
			override fun handleOnBackPressed() {
				setResult(Activity.RESULT_CANCELED)
				finish()
			}
		})

		// The exit action will be directly added to the GalleryHeader action parameter, since the
		// request's boolean property is used to decide whether to hide or show the action key itself
		val request = GalleryRequest().apply { updateFromBundle(intent.extras) }
		setContent {
			// Keyed on the activity, so the same lambda is kept across recompositions rather than
			// rebuilt each time.
			val onImageSelected = remember(this) {
				{ uri: Uri ->
					// Return the selected image uri to the caller
					this.setResult(RESULT_OK, Intent().apply {
						// Callers must read this exact key, and the URI arrives as a string that
						// they need to parse back.
						putExtra("run.nabla.gallerypicker.intent.result.URI", uri.toString())
					})
					finish()
				}
			}
			// The value is used as a font resource id. Zero or below means no custom font, so 0
			// keeps MaterialTheme.typography unchanged.
			val typography = if (request.fontFamily > 0) {
				Typography(
					defaultFontFamily = FontFamily(
						Font(resId = request.fontFamily)
					)
				)
			} else MaterialTheme.typography
			MaterialTheme(typography = typography) {
				// Compose's Color ULong constructor takes its packed internal representation. The
				// request must therefore hold a value already in that form, not a plain 32-bit
				// ARGB int.
				val backgroundColor = Color(request.backgroundColor.toULong())
				GalleryPicker(
					state = rememberGalleryPickerState(
						horizontalPadding = request.horizontalPadding,
						itemsRoundedCornerSize = request.itemsRoundedCornerSize,
						gridColumns = request.gridColumns,
						itemMinHeight = request.itemMinHeight,
						itemMaxHeight = request.itemMaxHeight,
					),
					permissionState = rememberRequestPermissionState(
						permissionTitle = request.permissionTitle.ifEmpty {
							// An empty title falls back to the bundled string resource. The body
							// and the primary action title do the same below, but the secondary
							// action title has no fallback.
							getString(R.string.storage_permission_request_title)
						},
						permissionTitleColor = request.permissionTitleColor,
						permissionTitleSize = request.permissionTitleSize,
						permissionBody = request.permissionBody.ifEmpty {
							getString(R.string.storage_permission_request_body)
						},
						permissionBodyColor = request.permissionBodyColor,
						permissionBodySize = request.permissionBodySize,
						permissionBackgroundColor = request.permissionBackgroundColor,
						permissionImage = request.permissionImage,
						permissionPrimaryActionTitle = request.permissionPrimaryActionTitle.ifEmpty {
							getString(R.string.storage_permission_request_confirm)
						},
						permissionPrimaryActionColor = request.permissionPrimaryActionColor,
						permissionPrimaryActionSize = request.permissionPrimaryActionSize,
						permissionPrimaryActionRoundedCorner = request.permissionPrimaryActionRoundedCorner,
						permissionPrimaryActionBackgroundColor = request.permissionPrimaryActionBackgroundColor,
						permissionSecondaryActionTitle = request.permissionSecondaryActionTitle,
						permissionSecondaryActionColor = request.permissionSecondaryActionColor,
						permissionSecondaryActionSize = request.permissionSecondaryActionSize,
						permissionSecondaryActionRoundedCorner = request.permissionSecondaryActionRoundedCorner,
						permissionSecondaryActionBackgroundColor = request.permissionSecondaryActionBackgroundColor,
						permissionSecondaryActionBorderColor = request.permissionSecondaryActionBorderColor,
					),
					backgroundColor = backgroundColor,
					header = {
						val onExitClicked: (() -> Unit)? = if (request.showExitAction) {
							// Routing exit through the back dispatcher reaches the callback
							// registered above, so it cancels exactly like system back. When
							// showExitAction is false, the null callback makes GalleryHeader hide
							// the action.
							remember(this@GalleryPickerActivity) {
								{ onBackPressedDispatcher.onBackPressed() }
							}
						} else null
						GalleryHeader(
							title = request.title,
							titleSize = request.titleSize,
							titleColor = request.titleColor,
							titlePaddingVertical = request.titlePaddingVertical,
							titlePaddingHorizontal = request.titlePaddingHorizontal,
							onExitClicked = onExitClicked,
						)
					},
					onImageSelected = onImageSelected
				)
			}
		}
	}
}
