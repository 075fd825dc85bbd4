/*
 * Function object that maps a box to its own articles list, for use where such a lambda is
 * expected.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.sbrowser.nativehp.model.UserResponse

private object ExtractArticles : Function1<UserResponse.Box, List<UserResponse.Article>> {
    override fun invoke(box: UserResponse.Box): List<UserResponse.Article> {
        return box.articles
    }
}
