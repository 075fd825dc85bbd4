package cz.obrirel.emailclient.userreport.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.userreport.viewmodel.IUserReportViewModel

/**
 * User report view. Adds no capabilities of its own.
 */
interface IUserReportView : IScrollableBindableView<IUserReportViewModel, IUserReportViewActions>
