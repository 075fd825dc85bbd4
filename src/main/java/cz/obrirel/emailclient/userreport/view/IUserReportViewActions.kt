package cz.obrirel.emailclient.userreport.view

import cz.obrirel.kommons.mvvm.IViewActions

/**
 * Describes callbacks called by the view.
 */
interface IUserReportViewActions : IViewActions {
  /**
   * Called when user requests to exit the screen.
   */
  fun onBack()

  /**
   * Called when user clicks on help for forgotten password.
   */
  fun showHelpForgottenPassword()

  /**
   * Called when user clicks on help for mailer daemon.
   */
  fun showHelpMailerDaemon()

  /**
   * Called when user clicks on help for spam.
   */
  fun showHelpSpam()

  /**
   * Called when user clicks on help for duplicate notifications.
   */
  fun showHelpDuplicateNotifications()
}
