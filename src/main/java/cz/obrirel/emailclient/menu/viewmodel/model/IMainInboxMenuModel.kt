package cz.obrirel.emailclient.menu.viewmodel.model

import cz.obrirel.emailclient.account.userinfo.UserInfoModel
import kotlinx.coroutines.flow.StateFlow

/**
 * The row of an account's own inbox, which also shows the signed-in user.
 */
interface IMainInboxMenuModel : IInboxMenuModel {
    val userInfoModel: StateFlow<UserInfoModel>
}
