/*
 * Ties the write view to IWriteViewModel and IWriteViewActions through IScrollableBindableView's
 * type parameters.
 */
package cz.obrirel.emailclient.write.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel

interface IWriteView :
    IScrollableBindableView<IWriteViewModel, IWriteViewActions>
