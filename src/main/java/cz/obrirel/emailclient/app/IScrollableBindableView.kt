package cz.obrirel.emailclient.app

import cz.obrirel.kommons.mvvm.IBindableView
import cz.obrirel.kommons.mvvm.IViewActions
import cz.obrirel.kommons.mvvm.IViewModel

/**
 * A bindable view whose content scrolls.
 */
interface IScrollableBindableView<M : IViewModel, A : IViewActions> : IBindableView<M, A>, IScrollableView
