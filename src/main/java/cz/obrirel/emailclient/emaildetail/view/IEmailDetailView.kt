package cz.obrirel.emailclient.emaildetail.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel

/**
 * Detail view of one email message.
 */
interface IEmailDetailView : IScrollableBindableView<IEmailDetailViewModel, IEmailDetailViewActions>
