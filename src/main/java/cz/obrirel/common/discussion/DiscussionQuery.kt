/*
 * Holds the GraphQL text for FetchCommentCount, requesting count, status and canonicalString, the
 * keys DiscussionSummaryOutput reads.
 */
package cz.obrirel.common.discussion

object DiscussionQuery {
    const val DISCUSSION_COUNT_QUERY = "  query FetchCommentCount(\$entityIds: [String!]!) {    discussionSummary(canonicalString_in: \$entityIds) {      items {        count        status        canonicalString      }    }  }"
}
