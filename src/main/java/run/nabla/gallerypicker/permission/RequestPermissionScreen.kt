/*
 * Draws a full-screen prompt asking the user to grant a permission, with every text, color, size
 * and corner radius taken from a RequestPermissionState. The column shows an image, a bold title,
 * a body, an optional outlined secondary button and a primary button. Only the primary button
 * acts: it asks the Accompanist PermissionState to show the system permission request. Weighted
 * spacers spread the leftover height around these fixed-size elements.
 */
package run.nabla.gallerypicker.permission

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState

/**
 * The opt-in is required because PermissionState belongs to Accompanist's experimental permissions
 * API.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun RequestPermissionScreen(
    modifier: Modifier = Modifier,
    state: RequestPermissionState = rememberRequestPermissionState(),
    permissionState: PermissionState,
) {
    // The background comes before statusBarsPadding, so the color also fills the area behind the
    // status bar while the content starts below it.
    Column(
        modifier = modifier
            .background(Color(state.backgroundColor))
            .statusBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Once the fixed-size children are measured, the four weighted spacers split the remaining
        // height in the ratio 0.25 : 0.1 : 0.25 : 0.25. Their weights total 0.85, so this top
        // spacer gets about 29% of that height and the one under the image gets about 12%.
        Spacer(
            Modifier.weight(0.25f)
        )

        Image(
            painter = painterResource(id = state.image),
            contentDescription = ""
        )

        Spacer(
            Modifier.weight(0.1f)
        )

        // The title and body take 75% of the column width, the same as both buttons, so all their
        // edges line up.
        Text(
            text = state.title,
            modifier = Modifier
                .padding(5.dp)
                .fillMaxWidth(0.75f),
            color = Color(state.titleColor),
            fontSize = state.titleSize.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = state.body,
            modifier = Modifier
                .padding(5.dp)
                .fillMaxWidth(0.75f),
            color = Color(state.bodyColor),
            fontSize = state.bodySize.sp,
            textAlign = TextAlign.Center
        )

        Spacer(
            Modifier.weight(0.25f)
        )

        // The 10dp gap below is inside this check, so there is no gap when the secondary button is
        // not shown.
        if (state.secondaryActionTitle.isNotEmpty()) {
            OutlinedButton(
                onClick = {},
                modifier = Modifier.fillMaxWidth(0.75f),
                shape = RoundedCornerShape(state.secondaryActionRoundedCorner.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color(state.secondaryActionBackgroundColor)
                ),
                border = BorderStroke(1.dp, Color(state.secondaryActionBorderColor))
            ) {
                Text(
                    modifier = Modifier.padding(5.dp),
                    text = state.secondaryActionTitle,
                    color = Color(state.secondaryActionColor),
                    fontSize = state.secondaryActionSize.sp
                )
            }
            Spacer(
                Modifier.size(10.dp)
            )
        }

        // Keying remember on permissionState keeps one lambda instance across recompositions and
        // builds a new one only when a different PermissionState is passed in.
        val onButtonClicked = remember(permissionState) {
            {
                // This runs only from the click callback, not during composition; the user's
                // answer then shows up in permissionState's status.
                permissionState.launchPermissionRequest()
            }
        }

        Button(
            onClick = onButtonClicked,
            modifier = Modifier.fillMaxWidth(0.75f),
            shape = RoundedCornerShape(state.primaryActionRoundedCorner.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(state.primaryActionBackgroundColor))
        ) {
            Text(
                modifier = Modifier.padding(5.dp),
                text = state.primaryActionTitle,
                color = Color(state.primaryActionColor),
                fontSize = state.primaryActionSize.sp
            )
        }

        // This bottom spacer has the same weight as the top one, which keeps the buttons away from
        // the bottom edge.
        Spacer(
            Modifier.weight(0.25f)
        )

    }
}
