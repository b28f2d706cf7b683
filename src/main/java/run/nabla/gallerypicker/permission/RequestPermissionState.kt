/*
 * Bundles the permission screen's look into one immutable value and builds it during composition.
 * rememberRequestPermissionState gives each parameter a default from DefaultRequest, except the
 * title, body and primary action title, which default to bundled string resources. It then
 * remembers the built state keyed on the state itself. Because the type is a data class, equality
 * compares every field, so a recomposition with unchanged arguments returns the instance it
 * returned before.
 */
package run.nabla.gallerypicker.permission

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import run.nabla.gallerypicker.R
import run.nabla.gallerypicker.picker.result.DefaultRequest

/** What RequestPermissionScreen shows: texts, ARGB colours, sizes in sp and corners in dp. */
data class RequestPermissionState(
    val title: String,
    val titleColor: Int,
    val titleSize: Int,
    val body: String,
    val bodyColor: Int,
    val bodySize: Int,
    val backgroundColor: Int,
    val image: Int,
    val primaryActionTitle: String,
    val primaryActionColor: Int,
    val primaryActionSize: Int,
    val primaryActionRoundedCorner: Int,
    val primaryActionBackgroundColor: Int,
    val secondaryActionTitle: String,
    val secondaryActionColor: Int,
    val secondaryActionSize: Int,
    val secondaryActionRoundedCorner: Int,
    val secondaryActionBackgroundColor: Int,
    val secondaryActionBorderColor: Int,
)

/**
 * Each argument maps onto the field of the same name without the permission prefix. The defaults
 * taken from DefaultRequest are GalleryRequest's own defaults, so the secondary action title
 * defaults to an empty string. The stringResource defaults are read again on each composition, so
 * they follow the current configuration.
 */
@Composable
fun rememberRequestPermissionState(
    permissionTitle: String = stringResource(R.string.storage_permission_request_title),
    permissionTitleColor: Int = DefaultRequest.permissionTitleColor,
    permissionTitleSize: Int = DefaultRequest.permissionTitleSize,
    permissionBody: String = stringResource(R.string.storage_permission_request_body),
    permissionBodyColor: Int = DefaultRequest.permissionBodyColor,
    permissionBodySize: Int = DefaultRequest.permissionBodySize,
    permissionBackgroundColor: Int = DefaultRequest.permissionBackgroundColor,
    permissionImage: Int = DefaultRequest.permissionImage,
    permissionPrimaryActionTitle: String = stringResource(R.string.storage_permission_request_confirm),
    permissionPrimaryActionColor: Int = DefaultRequest.permissionPrimaryActionColor,
    permissionPrimaryActionSize: Int = DefaultRequest.permissionPrimaryActionSize,
    permissionPrimaryActionRoundedCorner: Int = DefaultRequest.permissionPrimaryActionRoundedCorner,
    permissionPrimaryActionBackgroundColor: Int = DefaultRequest.permissionPrimaryActionBackgroundColor,
    permissionSecondaryActionTitle: String = DefaultRequest.permissionSecondaryActionTitle,
    permissionSecondaryActionColor: Int = DefaultRequest.permissionSecondaryActionColor,
    permissionSecondaryActionSize: Int = DefaultRequest.permissionSecondaryActionSize,
    permissionSecondaryActionRoundedCorner: Int = DefaultRequest.permissionSecondaryActionRoundedCorner,
    permissionSecondaryActionBackgroundColor: Int = DefaultRequest.permissionSecondaryActionBackgroundColor,
    permissionSecondaryActionBorderColor: Int = DefaultRequest.permissionSecondaryActionBorderColor,
): RequestPermissionState {
    // A fresh instance is built on every composition and then compared. For example, passing a new
    // primaryActionColor makes it unequal to the remembered one, so remember's key changes and the
    // new instance is returned. With identical arguments the new instance is dropped in favour of
    // the old one.
    val state = RequestPermissionState(
        title = permissionTitle,
        titleColor = permissionTitleColor,
        titleSize = permissionTitleSize,
        body = permissionBody,
        bodyColor = permissionBodyColor,
        bodySize = permissionBodySize,
        backgroundColor = permissionBackgroundColor,
        image = permissionImage,
        primaryActionTitle = permissionPrimaryActionTitle,
        primaryActionColor = permissionPrimaryActionColor,
        primaryActionSize = permissionPrimaryActionSize,
        primaryActionRoundedCorner = permissionPrimaryActionRoundedCorner,
        primaryActionBackgroundColor = permissionPrimaryActionBackgroundColor,
        secondaryActionTitle = permissionSecondaryActionTitle,
        secondaryActionColor = permissionSecondaryActionColor,
        secondaryActionSize = permissionSecondaryActionSize,
        secondaryActionRoundedCorner = permissionSecondaryActionRoundedCorner,
        secondaryActionBackgroundColor = permissionSecondaryActionBackgroundColor,
        secondaryActionBorderColor = permissionSecondaryActionBorderColor,
    )
    // Equal states keep the first instance, so readers skip when nothing changed.
    return remember(state) { state }
}
