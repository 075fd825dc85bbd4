/*
 * FAQ view callbacks; FaqScreen calls onBack when its toolbar button is tapped.
 */
package cz.obrirel.emailclient.faq.view

import cz.obrirel.kommons.mvvm.IViewActions

interface IFaqViewActions : IViewActions {
    fun onBack()
}
