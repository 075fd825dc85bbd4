/*
 * Previews an inactive inbox row stacked above an add-account button in a Column, with fixed
 * sample data and no-op click handlers.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.userinfo.UserInfoModel

@Preview
@Composable
fun MenuInactiveInboxPreview() {
    // The three true flags pass straight through, since PreviewMainInboxMenuModel only wraps this
    // model in a flow.
    val model = UserInfoModel("Email Name", "inbox.user@mail.example", true, true, true)
    val mainInbox = PreviewMainInboxMenuModel(model)
    Column {
        MenuInactiveInboxRow(mainInbox,
                             {})
        MenuButton(R.drawable.ic_add_account,
                   stringResource(R.string.emailclient_menu_add_account),
                   {  })
    }
}
