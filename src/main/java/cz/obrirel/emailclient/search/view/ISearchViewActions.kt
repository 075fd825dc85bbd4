/*
 * Declares the one view action a search screen exposes: closing the search.
 */
package cz.obrirel.emailclient.search.view

import cz.obrirel.kommons.mvvm.IViewActions

interface ISearchViewActions : IViewActions {
    fun closeSearch()
}
