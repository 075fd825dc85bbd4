/*
 * Joins the bindable menu view contract with the scroll-reporting view contract.
 */
package cz.obrirel.emailclient.menu.view

import cz.obrirel.emailclient.app.IScrollableView
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel
import cz.obrirel.kommons.mvvm.IBindableView

interface IMenuView : IBindableView<IMenuViewModel, IMenuViewActions>, IScrollableView
