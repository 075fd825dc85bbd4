package cz.obrirel.emailclient.debug.view

import cz.obrirel.kommons.mvvm.IBindableView
import cz.obrirel.emailclient.debug.viewmodel.IDebugViewModel

/**
 * Debug view interface for displaying app logs and debug information
 */
interface IDebugView : IBindableView<IDebugViewModel, IDebugViewActions>
