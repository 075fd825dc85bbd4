/*
 * Declares the actions the login request screen can trigger, from navigation and account removal
 * to copying the instance id.
 */
package cz.obrirel.emailclient.loginrequest.view

import cz.obrirel.auth.SznUser
import cz.obrirel.kommons.mvvm.IViewActions

/**
 * Contains [LoginRequestFragment] user interactions - [IViewActions].
 * @see [LoginRequestViewActions]
 */
interface ILoginRequestViewActions : IViewActions {

  fun openLoginForm()

  fun hideLoginRequest()

  fun selectAccount()

  fun removeAccount(account: SznUser?)

  fun copyInstanceIdToClipboard(instanceId: String)

}
