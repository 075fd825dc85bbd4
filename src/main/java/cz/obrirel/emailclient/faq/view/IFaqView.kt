/*
 * Scrollable bindable view contract that FaqView implements for the FAQ screen.
 */
package cz.obrirel.emailclient.faq.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.faq.viewmodel.IFaqViewModel

interface IFaqView : IScrollableBindableView<IFaqViewModel, IFaqViewActions>
