/*
 * Combines a view that binds the folder messages view model and its actions with scrollable-view
 * behaviour.
 */
package cz.obrirel.emailclient.foldermessages.view

import cz.obrirel.emailclient.app.IScrollableView
import cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel
import cz.obrirel.kommons.mvvm.IBindableView

interface IFolderMessagesView : IBindableView<IFolderMessagesViewModel, IFolderMessagesViewActions>, IScrollableView
