/*
 * Single action by which a view asks for one label to be removed.
 */
package cz.obrirel.emailclient.emaildetail.view

import cz.obrirel.emailclient.emaildetail.viewmodel.LabelViewModel

interface ILabelViewActions {

    fun removeLabel(labelViewModel: LabelViewModel)
}
