/*
 * Holds GraphQL documents as raw strings. Raw strings still interpolate $, so ${'$'} writes a
 * literal dollar sign for each GraphQL variable. LIKE_MUTATION takes a url and a state, while
 * LIKE_QUERY has no variables and relies on text substitution instead.
 */
package cz.obrirel.common.like

object LikeQuery {

    const val LIKE_MUTATION =
        """mutation vote(${'$'}url: ID!, ${'$'}state: Vote!) {
  vote(url: ${'$'}url, state: ${'$'}state) {
    currentUserVote
    upvoteCount
  }
}"""

    /**
     * The lone * inside the urls list is a placeholder that LikeQueryRequest replaces with quoted
     * URLs, so no other asterisk may appear in this text.
     */
    const val LIKE_QUERY =
        """query {
  session {
    userId
  }
  votes(
    urls: [
*    ]
  ) {
    upvoteCount
    currentUserVote
  }
}"""

    const val FEED_POSTS =
        """query GetOtherPosts(${'$'}limit: Int, ${'$'}cursor: PostsCursor) {
    posts(recommendType:hpfeed, limit:${'$'}limit, cursor:${'$'}cursor) {
        cursor
        abVariant
        requestId
        items {
            id
            title
            alg
            description
            link
            postImage {
                url
            }
            meta {
                like {
                    currentUser
                    total
                }
            }
            source {
                site {
                    title
                    homepageURL
                    iconURL
                    isSeznam
                }
            }
        }
    }
}"""
}
