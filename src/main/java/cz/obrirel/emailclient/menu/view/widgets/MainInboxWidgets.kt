/*
 * Renders one clickable menu row for the main inbox: an avatar, then a column holding a name and
 * an email, then optional trailing content from the caller. The row reads the model's user info as
 * Compose state, so each new value recomposes it, while the avatar source is taken straight from
 * the model. Which text lines appear depends on comparing displayName with email. Three previews
 * wrap the row in light and dark themes, each with different user info.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.account.userinfo.UserInfoModel
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview
import cz.obrirel.emailclient.menu.viewmodel.model.IMainInboxMenuModel
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.theme.EmailLightDarkThemesPreview

/**
 * onRowClicked fires for a tap anywhere in the clipped row. content is drawn after the text column
 * and defaults to nothing.
 */
@Composable
public fun MenuMainInboxRow(
    model: IMainInboxMenuModel,
    onRowClicked: () -> Unit,
    content: @Composable () -> Unit = {},
) {

    val colors = EmailTheme.colors.text

    // It is read without an initial value, so userInfoModel must be a StateFlow, and each value it
    // emits recomposes this row.
    val userInfo by model.userInfoModel.collectAsState()

    // clip comes before clickable, so the click ripple stays inside the small shape. The height
    // stays at 56dp however many text lines show.
    Row(
        modifier = Modifier
            .height(56.dp)
            .clip(MaterialTheme.shapes.small)
            .clickable(onClick = onRowClicked),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        UserAvatar(
            imgSrc = model.avatar,
            isPremium = userInfo.isPremium,
            isAuthorized = userInfo.isAuthorized,
            modifier = Modifier
                .padding(start = 10.dp, end = 12.dp),
        )

        // weight(1f) gives the column whatever width the avatar and trailing content leave, so
        // long text ellipsizes instead of pushing that content out.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 16.dp),
        ) {
            // A blank name skips the title line. The email line below still shows unless the email
            // equals that name.
            if (userInfo.displayName.isNotBlank()) {
                Text(
                    text = userInfo.displayName,
                    color = colors.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

            // The email is hidden only when it equals the name exactly, and the comparison is
            // case-sensitive. For example, displayName "a@x" with email "a@x" shows a single
            // titleMedium line.
            if (userInfo.displayName != userInfo.email) {
                Text(
                    text = userInfo.email,
                    color = colors.secondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        content()
    }
}

/**
 * Both the name and the email are long, and each is cut to one line with an ellipsis.
 */
@Preview
@Composable
public fun MenuMainInboxRowLongEmailPreview() {
    EmailLightDarkThemesPreview(
        content = {
            MenuMainInboxRow(
                model = PreviewMainInboxMenuModel(
                    UserInfoModel(
                        displayName = "a very long email, which goes multiple lines",
                        isPremium = true,
                        email = "someSuperWeirdUserEmail@wow.this-is-super-long-host.example",
                        isAuthorized = true,
                        isEmailSupported = true,
                    )
                ),
                onRowClicked = {
                    // NOT IMPLEMENTED
                }
            )
        },
    )
}

/**
 * The name is empty, so only the email line is shown.
 */
@Preview
@Composable
public fun MenuMainInboxRowNoNamePreview() {
    EmailLightDarkThemesPreview(
        content = {
            MenuMainInboxRow(
                model = PreviewMainInboxMenuModel(
                    UserInfoModel(
                        displayName = "",
                        isPremium = true,
                        email = "someSuperWeirdUserEmail@wow.example",
                        isAuthorized = true,
                        isEmailSupported = true,
                    )
                ),
                onRowClicked = {
                    // NOT IMPLEMENTED
                }
            )
        },
    )
}

/**
 * The name and the email differ, so both lines are shown.
 */
@Preview
@Composable
public fun MenuMainInboxRowPreview() {
    EmailLightDarkThemesPreview(
        content = {
            MenuMainInboxRow(
                model = PreviewMainInboxMenuModel(
                    UserInfoModel(
                        displayName = "display name",
                        isPremium = true,
                        email = "someSuperWeirdUserEmail@wow.example",
                        isAuthorized = true,
                        isEmailSupported = true,
                    )
                ),
                onRowClicked = {
                    // NOT IMPLEMENTED
                }
            )
        },
    )
}
