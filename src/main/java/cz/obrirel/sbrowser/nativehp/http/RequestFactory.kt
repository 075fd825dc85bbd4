/*
 * Builds every HTTP request the native homepage sends: GraphQL calls to the main host for the
 * feed, box posts and the encrypted user id, GraphQL calls to the like and discussion hosts, plain
 * calls for weather and the notification socket, and calls that read or change box settings. Each
 * public method fills a DefaultRequest.Builder with protocol, host, path segments and an optional
 * JSON body or headers, then returns the built IRequest. GraphQL bodies all pass through
 * payloadGraphQl, which flattens the query text into one line and wraps it with the operation name
 * and variables. The host fields are mutable, and each builder call reads them when it runs, so a
 * changed host only affects requests built afterwards.
 */
package cz.obrirel.sbrowser.nativehp.http

import android.location.Location
import android.text.TextUtils

import cz.obrirel.sbrowser.nativehp.HOST
import cz.obrirel.sbrowser.nativehp.http.IHttp.IRequest
import cz.obrirel.sbrowser.nativehp.model.UserResponse

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RequestFactory {
    private const val API = "api"
    private const val GRAPHQL = "graphql"
    private const val QUERY = "query"
    private const val VARIABLES = "variables"
    private const val OPERATION_NAME = "operationName"
    private const val CURSOR = "cursor"
    private const val TYPE = "postType"
    private const val RECOMMEND_TYPE = "recommendType"
    private const val SEZNAM_HP_BOX_ITEM_COUNT = "item_count"
    private const val TAG = "tag"
    /**
     * A single shared array that is put into every video-only feed request.
     */
    private val VIDEO = JSONArray().put("video_autoplay").put("video")
    /**
     * A getter, so each read builds a fresh array; feedApiRequest can append "local" to it without
     * that entry leaking into later requests.
     */
    private val ALL get() = JSONArray().put("article").put("article_l").put("article_xl").put("article_with_map").put("video").put("video_autoplay")

    /**
     * Used both as the default page size and as the literal "limit: 20" in FEED_REQUEST_CONTENT,
     * which getFeedApiRequestContent searches for, so changing it keeps the two in step.
     */
    private const val LIMIT = 20

    private const val V1 = ""

    private const val V2 =""

    /**
     * A raw string cannot escape '$', so the feed query writes GraphQL variable markers as DOLLAR
     * followed by the name, e.g. DOLLAR then TYPE yields "$postType".
     */
    private const val DOLLAR = '$'

    private const val FEED_REQUEST_OPERATION_NAME = "feed"

    /**
     * The variable names declared here must match the JSON keys put by feedApiRequest (postType,
     * cursor, recommendType, tag); a key with no matching declaration is not read by the query.
     */
    private const val FEED_REQUEST_CONTENT =
        """
query $FEED_REQUEST_OPERATION_NAME(
  $DOLLAR$TYPE: [PostTypeEnum]
  $DOLLAR$CURSOR: PostsCursor
  $DOLLAR$RECOMMEND_TYPE: RecommendTypeEnum
  $DOLLAR$TAG: Int
) {
  posts(
    type: $DOLLAR$TYPE
    cursor: $DOLLAR$CURSOR
    recommendType: $DOLLAR$RECOMMEND_TYPE
    zoneName: "hpfeed.sznhpnative.box"
    limit: $LIMIT
    tag: $DOLLAR$TAG
  ) {
    cursor
    items {
      vert_ab
      vert_id
      id
      alg
      title
      restrictionResultStatus
      restrictionResultReason
      restrictionTypes
      ccid
      contentProductIds
      description
      link
      postImage {
        url
      }
      publishTime
      source {
        id
        site {
          id
          title
          homepageURL
          iconURL
          isSeznam
          isPartner
          allowComments
        }
      }
      type {
        id
        name
      }
      video {
        length
        mmid
        restrictedPreview
        spl
      }
      meta {
        discussion {
          permaLink
          canonical
          url
        }
        gallery {
          images {
            wideImage
            title
          }
        }        
        videoportal {
          advertEnabled
          views
          dotId
          service {
            name
          }
        }
        podcast {
          id
        }
        foreign {
          description
          language
          title
        }
      }
      tags {
        label
        type
        typeName
        iconURL
        meta {
          url
          show
        }
        slug
      }
    }
    abVariant
    requestId
  }
  user {
    id(encrypt: true)
  }
}
"""

    private const val FEED_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE = ""

    private const val FEED_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE_VIDEO = V1
    /** The discussion API's host (a setting: a run may point it at a host of its own, see RequestBuilderFactory). */
    @JvmStatic
    var DISCUSSION_API = "discussions.example"

    private const val BOX_NEXT_POSTS_OPERATION_NAME = "boxNextPosts"
    /**
     * Aliases reuse the feed's variable names, so the box query and the feed query share the
     * recommendType and cursor keys.
     */
    private const val BOX_NEXT_POSTS_RECOMMEND_TYPE = RECOMMEND_TYPE
    private const val BOX_NEXT_POSTS_RECOMMEND_ZONE = "zoneName"
    private const val BOX_NEXT_POSTS_LIMIT = "limit"
    private const val BOX_NEXT_POSTS_CURSOR = CURSOR
    /**
     * In a regular string "\$" yields a literal dollar, so this builds the same kind of GraphQL
     * text as the raw-string queries; the four declared variables match the keys boxNextPosts
     * puts.
     */
    private val BOX_NEXT_POSTS_REQUEST_CONTENT = "${QUERY} ${BOX_NEXT_POSTS_OPERATION_NAME}(\$${BOX_NEXT_POSTS_RECOMMEND_TYPE}: RecommendTypeEnum,\$${BOX_NEXT_POSTS_RECOMMEND_ZONE}: String, \$${BOX_NEXT_POSTS_LIMIT}: Int, \$${BOX_NEXT_POSTS_CURSOR}: PostsCursor) {\n" +
            "  posts(zoneName: \$${BOX_NEXT_POSTS_RECOMMEND_ZONE}, recommendType: \$${BOX_NEXT_POSTS_RECOMMEND_TYPE}, limit: \$${BOX_NEXT_POSTS_LIMIT}, ${BOX_NEXT_POSTS_CURSOR}: \$${BOX_NEXT_POSTS_CURSOR}) {\n" +
            "    cursor\n" +
            "    items {\n" +
            "      id\n" +
            "      alg\n" +
            "      title\n" +
            "      restrictionResultStatus\n" +
            "      description\n" +
            "      link\n" +
            "      tags {\n" +
            "           label\n" +
            "           politicalParty\n" +
            "           typeName\n" +
            "      }\n" +
            "      postImage {\n" +
            "        url\n" +
            "      }\n" +
            "    }\n" +
            "    abVariant\n" +
            "    requestId\n" +
            "  }\n" +
            "}\n"

    private const val DISCUSSION_API_PATH = "graphiql"
    private const val DISCUSSION_OPERATION_NAME = "getDiscussion"
    private const val DISCUSSION_VARIABLE_IDS = "ids"
    /**
     * ${"$"} inserts a literal dollar inside the raw string, producing "$ids" as the GraphQL
     * variable.
     */
    private const val DISCUSSION_QUERY =
        """
    query $DISCUSSION_OPERATION_NAME(${"$"}$DISCUSSION_VARIABLE_IDS: [ID]) {
      discussionSummary(canonicalString_in: ${"$"}$DISCUSSION_VARIABLE_IDS) {
        data {
          canonicalString
          count
          status
        }
      }
    }"""

    private const val GET_USER_ID_OPERATION_NAME = "getUserId"
    /**
     * Declares no variables, which is why getEncryptedUserId calls payloadGraphQl without a
     * variables object.
     */
    private val GET_USER_ID_PAYLOAD = """$QUERY $GET_USER_ID_OPERATION_NAME{
  user {
    id(encrypt: true)
  }
}
"""

    /**
     * Read on each like request, so reassigning it redirects only requests built afterwards.
     */
    @JvmStatic
    var LIKE_API_HOST = "likes.example"

    private const val LIKE_API_MUTATION_OPERATION_NAME = "setVote"
    private const val LIKE_API_MUTATION_ENTITY_ID = "entityId"
    private const val LIKE_API_MUTATION_STATE = "state"
    private const val LIKE_API_MUTATION_UP = V1
    private const val LIKE_API_MUTATION_NONE = "NONE"

    /**
     * Both variables are non-null GraphQL types (ID!, Vote!), so likeApiMutationRequest always
     * supplies entityId and state.
     */
    private const val LIKE_API_MUTATION =
        """
    mutation $LIKE_API_MUTATION_OPERATION_NAME(${"$"}$LIKE_API_MUTATION_ENTITY_ID: ID!, ${"$"}$LIKE_API_MUTATION_STATE: Vote!) {
      vote(url: ${"$"}$LIKE_API_MUTATION_ENTITY_ID, state: ${"$"}$LIKE_API_MUTATION_STATE) {
        currentUserVote
        upvoteCount
      }
    }"""

    private const val LIKE_API_OPERATION_NAME = "getLikes"
    private const val LIKE_API_VARIABLE_URLS = "urls"
    /**
     * Declared as a non-null list of non-null IDs; likeApiRequest fills it from its vararg urls.
     */
    private const val LIKE_API_QUERY =
        """
    query $LIKE_API_OPERATION_NAME(${"$"}$LIKE_API_VARIABLE_URLS: [ID!]!) {
      votes(urls: ${"$"}$LIKE_API_VARIABLE_URLS) {
        currentUserVote
        upvoteCount
      }
    }"""

    /**
     * Read when notificationWebSocketRequest builds, like the other host fields.
     */
    @JvmStatic
    var NOTIFICATION_SOCKET_HOST = "notifications.example"

    @JvmStatic
    var WEATHER_API_HOST = "weather.example"
    /**
     * Sent only by notificationWebSocketRequest, paired with the fixed value below.
     */
    private const val NOTIFICATION_SOCKET_HEADER_ORIGIN = "Origin"
    private const val NOTIFICATION_SOCKET_HEADER_ORIGIN_VALUE = "https://notifications.example"

    /**
     * Creates GraphQl payload
     */
    @JvmStatic
    fun payloadGraphQl(operationName: String, query: String, variables: JSONObject? = null): String =
        JSONObject().put(OPERATION_NAME, operationName).put(QUERY, query.replace('\n', ' ').replace(""" {2,}""".toRegex(), " ").trimEnd()).let {
            // The query is flattened first, e.g. "query a{\n  user\n}" becomes "query a{   user }"
            // and then "query a{ user }"; the "variables" key is added only when a variables
            // object is passed, so GET_USER_ID_PAYLOAD goes out without one.
            variables?.let { v -> it.put(VARIABLES, v) } ?: it
        }.toString()

    /**
     * Each url becomes one entry under "urls"; the request goes to the like host at api//graphql,
     * because the empty path segment sits between "api" and "graphql".
     */
    @JvmStatic
    fun likeApiRequest(vararg url: String): IRequest = DefaultRequest.Builder()
        .setProtocol("https")
        .setHost(LIKE_API_HOST)
        .setPaths(API, "", GRAPHQL)
        .setRequestContent(
            payloadGraphQl(
                LIKE_API_OPERATION_NAME,
                LIKE_API_QUERY,
                JSONObject().apply {
                    // JSONObject.accumulate stores the first url as a plain value and turns the
                    // key into an array from the second url on; with no urls the key is never
                    // added.
                    url.forEach { accumulate(LIKE_API_VARIABLE_URLS, it) }
                }
            )
        )
        .build()

    /**
     * like=true sends LIKE_API_MUTATION_UP as the vote state and false sends "NONE"; the fixed
     * Origin header is set only on this like request.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun likeApiMutationRequest(url: String, like: Boolean): IRequest = DefaultRequest.Builder()
        .setProtocol("https")
        .setHost(LIKE_API_HOST)
        .setPaths(API, "", GRAPHQL)
        .setRequestContent(
            payloadGraphQl(
                LIKE_API_MUTATION_OPERATION_NAME,
                LIKE_API_MUTATION,
                JSONObject()
                    .put(LIKE_API_MUTATION_STATE, if(like) LIKE_API_MUTATION_UP else LIKE_API_MUTATION_NONE)
                    .put(LIKE_API_MUTATION_ENTITY_ID, url)
            )
        )
        .setHeaders(Pair("Origin", "https://likes.example"))
        .build()

    /**
     * Creates feed api request.
     */
    @JvmStatic
    fun feedApiRequest(type: String, videoOnly: Boolean, cursor: String?, limit: Int = LIMIT, notVideoZoneValue: String = FEED_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE, tag: Int? = null): IRequest =
        payloadGraphQl(
            FEED_REQUEST_OPERATION_NAME,
            getFeedApiRequestContent(limit = limit, zone =  if(videoOnly) FEED_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE_VIDEO else notVideoZoneValue),
            JSONObject()
                .put(RECOMMEND_TYPE, if(type.isEmpty()) null else type)
                .put(CURSOR, cursor)
                .put(TAG, tag)
                .let{ if(videoOnly)it.put(TYPE, VIDEO) else it.put(TYPE, (if (notVideoZoneValue == V1) ALL.put("local") else ALL)) }
        ).let {
            // The payload is built first and then becomes the body. Keys put with null (an empty
            // type becomes null, a null cursor, a null tag) are left out by JSONObject.put.
            // videoOnly selects the VIDEO types, otherwise ALL is used, with "local" added when
            // notVideoZoneValue equals V1.
            DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(HOST)
            .setPaths(API, "", GRAPHQL)
            .setRequestContent(it).build()
    }

    /**
     * Unlike feedApiRequest, the limit goes in as a variable rather than being written into the
     * query text, and the cursor key is put only when a cursor is given.
     */
    @JvmStatic
    fun boxNextPosts(recommendType: String,recommendZone: String, limit: Int, cursor: String?): IRequest = DefaultRequest.Builder()
        .setProtocol("https")
        .setHost(HOST)
        .setPaths(API,"",GRAPHQL)
        .setRequestContent(
            payloadGraphQl(
                BOX_NEXT_POSTS_OPERATION_NAME,
                BOX_NEXT_POSTS_REQUEST_CONTENT,
                JSONObject()
                    .put(BOX_NEXT_POSTS_RECOMMEND_TYPE, recommendType)
                    .put(BOX_NEXT_POSTS_LIMIT, limit)
                    .put(BOX_NEXT_POSTS_RECOMMEND_ZONE, recommendZone)
                    .let{ if(cursor != null)it.put(BOX_NEXT_POSTS_CURSOR, cursor) else it}
            )
        ).build()

    /**
     * Creates discussion api request.
     *
     * @param url Post url
     */
    @JvmStatic
    fun discussionApiRequest(vararg url: String): IRequest = DefaultRequest.Builder()
        .setProtocol("https")
        .setHost(DISCUSSION_API)
        .setPaths(DISCUSSION_API_PATH)
        .setRequestContent(
            payloadGraphQl(
                DISCUSSION_OPERATION_NAME,
                DISCUSSION_QUERY,
                JSONObject().apply {
                    // Same accumulate behaviour as likeApiRequest: one id is sent as a single
                    // value and several as an array under "ids".
                    url.forEach { accumulate(DISCUSSION_VARIABLE_IDS, it) }
                }
            )
        )
        .build()

    /**
     * Returns weather api request
     * @param latitude current latitude
     * @param longitude current longitude
     */
    @JvmStatic
    fun weatherApiRequest(latitude: Double, longitude: Double): IRequest =
        DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(WEATHER_API_HOST)
            .setPaths("", "forecast")
            .setQueries(Pair("include", "daily"), Pair("lat", latitude), Pair("lon", longitude))
            .build()

    /**
     * Delegates to the coordinate overload, so both send the same include=daily query with lat and
     * lon.
     */
    @JvmStatic
    fun weatherApiRequest(location: Location): IRequest = weatherApiRequest(location.latitude, location.longitude)

    /**
     * Uses a fixed place_id query instead of coordinates, for callers that have no location.
     */
    @JvmStatic
    fun weatherApiRequest(): IRequest =
        DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(WEATHER_API_HOST)
            .setPaths("", "forecast")
            .setQueries(Pair("include", "daily"), Pair("place_id", "muni_3468"))
            .build()

    /**
     * Carries no body; the only extra data is the Origin header from the constants above.
     */
    @JvmStatic
    fun notificationWebSocketRequest(): IRequest = DefaultRequest.Builder()
        .setProtocol("https")
        .setHost(NOTIFICATION_SOCKET_HOST)
        .setPaths("", "notifications")
        .setHeaders(Pair(NOTIFICATION_SOCKET_HEADER_ORIGIN, NOTIFICATION_SOCKET_HEADER_ORIGIN_VALUE))
        .build()

    /**
     * Sends the feed's recommend zone constant as a header instead of a GraphQL variable, and hits
     * the api//user path.
     */
    @JvmStatic
    fun userApiRequest(): IRequest =
        DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(HOST)
            .setHeaders(Pair("Recommending-Zone", FEED_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE))
            .setPaths(API, "", "user")
            .build()

    /**
     * The same user id field is also requested at the end of every feed query; this call fetches
     * only that field.
     */
    @JvmStatic
    fun getEncryptedUserId(): IRequest =
        DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(HOST)
            .setPaths(API, "", GRAPHQL)
            .setRequestContent(payloadGraphQl(GET_USER_ID_OPERATION_NAME, GET_USER_ID_PAYLOAD))
            .build()

    /**
     * Splits settings on "/" without dropping empty segments, unlike the patch and delete methods,
     * so "/a/b" yields the segments "", "a", "b" after api and "". A null settings value adds no
     * segments.
     */
    @JvmStatic
    fun getFirmyBoxReques(firmy: UserResponse.Firmy): IRequest =
        DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(HOST)
            .setPaths(API,"", *(firmy.settings?.split("/") ?: emptyList()).toTypedArray())
            .build()

    /**
     * The body is {"layout": layout}, where the annotation limits layout to the LayoutConfig
     * values; the id is written as a path segment.
     */
    @JvmStatic
    fun updateBoxLayout(id: Int, @UserResponse.LayoutConfig layout: String): IRequest = DefaultRequest.Builder()
        .setProtocol("https")
        .setHost(HOST)
        .setPaths(API, "user", "feed", id.toString(), "settings")
        .setRequestContent(JSONObject().put("layout", layout).toString())
        .build()

    /**
    * Creates `PATCH` request, which is used to change item count of SeznamHpBox
    * @param settingsPath Path from UserResponse.Firmy
    * @param count number of articles to view
    * @return built IRequest
    */
    @JvmStatic
    fun patchBoxCountApiRequest(settingsPath: String, count: Int): IRequest =
        DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(HOST)
            .setPaths(API, "", *(settingsPath.split(*charArrayOf('/')).filter { !TextUtils.isEmpty(it) }).toTypedArray())
            .setRequestContent(JSONObject().put(SEZNAM_HP_BOX_ITEM_COUNT, count).toString())
            .build()

    /**
     * Creates `DELETE` request for the given settings path
     * @param settingsPath Path from UserResponse.Firmy
     * @return built IRequest
     */
    @JvmStatic
    fun deleteBoxCountApiRequest(settingsPath: String): IRequest =
        DefaultRequest.Builder()
            .setProtocol("https")
            .setHost(HOST)
            .setPaths(API, "", *(settingsPath.split(*charArrayOf('/')).filter { !TextUtils.isEmpty(it) }).toTypedArray())
            .build()

    /**
     * Rewrites the fixed "limit: 20" text to the requested size, e.g. limit 10 gives "limit: 10";
     * the zone substitution is applied before it.
     */
    private fun getFeedApiRequestContent(zone: String = FEED_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE, limit: Int = LIMIT) = FEED_REQUEST_CONTENT
        .replace(FEED_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE, zone)
        .replace("limit: $LIMIT", "limit: $limit")
}
