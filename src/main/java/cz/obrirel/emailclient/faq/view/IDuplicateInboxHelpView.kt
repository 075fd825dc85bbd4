/*
 * Scrollable bindable view pairing the duplicate-inbox help view model with its actions.
 */
package cz.obrirel.emailclient.faq.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.faq.viewmodel.IDuplicateInboxHelpViewModel

interface IDuplicateInboxHelpView :
    IScrollableBindableView<IDuplicateInboxHelpViewModel, IDuplicateInboxHelpViewActions>
