/*
 * Builds the HTTP requests for a GraphQL API that lists, searches, saves and deletes user
 * locations and pages through local feed posts. Each public method pairs an operation name with
 * its query text and, where the query declares variables, a JSONObject of them, and hands these to
 * RequestFactory.payloadGraphQl. It then wraps the resulting content in a DefaultRequest aimed at
 * HOST over https with the path segments api, v2 and graphql. The methods only build requests and
 * do not send them, and they may be called in any order.
 */
package cz.obrirel.sbrowser.nativehp.munipolis

import cz.obrirel.sbrowser.nativehp.HOST
import cz.obrirel.sbrowser.nativehp.http.DefaultRequest
import cz.obrirel.sbrowser.nativehp.http.IHttp
import cz.obrirel.sbrowser.nativehp.http.RequestFactory

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each operation name constant is written into its own query text and also passed to
 * payloadGraphQl as the operation name, so the two always agree, and renaming a constant changes
 * both at once.
 */
object LocationsRequestFactory {

    // Endpoint fragments:
    private const val API = "api"
    private const val V2 = "v2"
    private const val GRAPHQL = "graphql"

    // Names of operations:
    private const val NAME_FETCH_USER_LOCATIONS = "fetchUserLocations"
    private const val NAME_FETCH_LOCATIONS_BY_NAME = "fetchLocationsByName"
    private const val NAME_SAVE_USER_LOCATION = "SaveUserLocation"
    private const val NAME_DELETE_USER_LOCATION = "DeleteUserLocation"
    private const val NAME_FETCH_LOCAL_ITEMS = "fetchLocalItems"

    // Variables:
    private const val LOCATION_ID = "locationId"
    private const val NAME = "name"
    private const val CURSOR = "cursor"
    private const val TYPE = "type"
    private const val TAG = "tag"

    // Variables - magic values:
    private const val DOLLAR = '$'
    /**
     * This is written into the fetchLocalItems query as the literal softLimit: 20 rather than sent
     * as a variable, so changing it changes the query text itself.
     */
    private const val LIMIT_FETCH_LOCAL_ITEMS = 20
    /**
     * Sent as the type variable, which the query declares as [PostTypeEnum], so each string here,
     * article and local, must be a value of that server enum.
     */
    private val TYPE_FETCH_LOCAL_ITEMS = JSONArray().put("article").put("local")

    /**
     * Queries are raw strings, so Kotlin still substitutes templates, and
     * $NAME_FETCH_USER_LOCATIONS becomes fetchUserLocations; the kept indentation is insignificant
     * whitespace to GraphQL. This query declares no variables, so no variables object is built for
     * it.
     */
    private const val REQUEST_FETCH_USER_LOCATIONS =  """
             query $NAME_FETCH_USER_LOCATIONS {
                localNews {
                    userLocations {
                        id
                        iconURL
                        label
                        slug
                        meta {
                            localMetaData {
                                country
                                district
                            }
                        }
                    }
                }
            }
    """

    /**
     * A raw string has no escape for a literal dollar sign, so $DOLLAR$NAME is two templates
     * yielding "$" and then "name", which gives the GraphQL variable $name; its type String! makes
     * the server reject a request whose variables lack name.
     */
    private const val REQUEST_FETCH_LOCATIONS_BY_NAME =  """
            query $NAME_FETCH_LOCATIONS_BY_NAME($DOLLAR$NAME: String!) {
                localNews {
                    locationsByName(name: $DOLLAR$NAME) {
                        id
                        label
                        meta {
                            localMetaData {
                                country
                                district
                            }
                        }
                        slug
                    }
                }
            }
    """

    /**
     * The $locationId variable is declared Int!, matching the Int parameter that saveUserLocation
     * puts under the key locationId; the field is requested without a selection set, which GraphQL
     * allows only for scalar or enum results.
     */
    private const val REQUEST_SAVE_USER_LOCATION =  """
            mutation $NAME_SAVE_USER_LOCATION($DOLLAR$LOCATION_ID: Int!) {
                localNews {
                    saveUserLocation(locationId: $DOLLAR$LOCATION_ID)
                }
            }
    """

    /**
     * Same shape as the save mutation: the key written by deleteUserLocation must stay locationId
     * to match the declared $locationId.
     */
    private const val REQUEST_DELETE_USER_LOCATION =  """
          mutation $NAME_DELETE_USER_LOCATION($DOLLAR$LOCATION_ID: Int!) {
                localNews {
                    deleteUserLocation(locationId: $DOLLAR$LOCATION_ID)
                }
            }
    """

    /**
     * One query plus three fragments; GraphQL requires every spread fragment to be defined in the
     * same document and every defined fragment to be spread, so timelinePost,
     * timelineCommentWithReferencedComment and timelineComment must be added or removed together
     * with their spreads. recommendType: local is a fixed enum literal, while cursor, type and tag
     * come from variables. The alias commentType: type means a comment's type field arrives in the
     * reply under commentType.
     */
    private const val REQUEST_FETCH_LOCAL_ITEMS =  """
                query $NAME_FETCH_LOCAL_ITEMS($DOLLAR$CURSOR: PostsCursor, $DOLLAR$TYPE: [PostTypeEnum], $DOLLAR$TAG: Int!) {
                    posts(cursor: $DOLLAR$CURSOR, type: $DOLLAR$TYPE, recommendType: local, softLimit: $LIMIT_FETCH_LOCAL_ITEMS, tag: $DOLLAR$TAG) {
                        abVariant
                        cursor
                        requestId
                        items {
                            ...on Post {
                                ...timelinePost
                            }
                        }
                    }
                }
                fragment timelinePost on Post {
            alg
            comment {
                ...timelineCommentWithReferencedComment
            }
            createTime
            description
            designation
            geo {
                latitude
                longitude
            }
            id
            link
            linkAMP
            linkAdmin100
            linkObscured
            meta {
                contentSummary
                discussion {
                    canonical
                    permaLink
                    url
                }
                foreign {
                    description
                    language
                    title
                }
                gallery {
                    allImagesUrl
                    images {
                        author
                        squareImage
                        title
                        wideImage
                    }
                }
                isRep
                podcast {
                    advertTypes
                    channel {
                        id
                    }
                    duration
                    id
                    spl
                }
                video {
                    spl
                }
                videoportal {
                    advertEnabled
                    dotId
                    service {
                        favs
                        iconURL
                        isFav
                        name
                        tagId
                        url
                    }
                    url
                    views
                }
            }
            postImage {
                author
                height
                url
            }
            promotion {
                locality {
                    country
                    district
                    id
                    label
                    slug
                    source
                }
            }
            publishTime
            source {
                id
                linkAdmin100
                site {
                    allowComments
                    hostname
                    iconURL
                    isSeznam
                    onHTTPS
                    title
                }
            }
            sponsoredUrl
            tags {
                description
                header
                iconURL
                id
                imageURL
                label
                meta {
                    localMetaData {
                        cityType
                        country
                        district
                        munipolisCityPageURL
                        region
                    }
                    lpWidget
                    show
                    url
                    vpId
                }
                postRelation
                slug
                subLabel
                typeName
            }
            title
            type {
                name
            }
            vert_ab
            vert_id
            restrictionResultStatus
        }
        
        fragment timelineCommentWithReferencedComment on CommentNode {
            ...timelineComment,
            referencedComment {
                ...timelineComment
            }
        }
        
        fragment timelineComment on CommentNode {
            alg
            attachedImages {
                edges {
                    node {
                        id
                        publicUrl
                    }
                }
            }
            bucket
            commentType: type
            content
            createdDate
            diagnostic
            discussion {
                canonicalString
                id
                service {
                    defaultReactionType {
                        description
                        id
                        name
                    }
                    reactionTypes(isActive: true) {
                        edges {
                            node {
                                description
                                id
                                name
                            }
                        }
                    }
                }
                title
                url
            }
            editedDate
            hitId
            id
            myReaction {
                description
                id
                name
            }
            reactionsCount {
                count
                reactionType {
                    description
                    id
                    name
                }
            }
            referenceComments {
                totalCount
            }
            status
            urlCards {
                edges {
                    node {
                        description
                        id
                        image {
                            id
                            publicUrl
                        }
                        status
                        title
                        url
                    }
                }
            }
            user {
                bankId
                description
                follow {
                    isFollowed
                    isFollowing
                }
                followedUserProfilesCount
                followingUserProfilesCount
                id
                isPremium
                perex
                profilImage
                profilName
                profilRusIdPublic
            }
            vertAb
            vertId
        }
    """

    /**
     * The query declares no variables, so payloadGraphQl gets only the operation name and query
     * text.
     */
    fun fetchUserLocations(): IHttp.IRequest {
        val content = RequestFactory.payloadGraphQl(NAME_FETCH_USER_LOCATIONS, REQUEST_FETCH_USER_LOCATIONS)

        return DefaultRequest.Builder().setProtocol("https").setHost(HOST)
            .setPaths(API, V2, GRAPHQL).setRequestContent(content).build()
    }

    /**
     * The search text goes into the variables object under name instead of being spliced into the
     * query, so the query text stays the same whatever the input.
     */
    fun fetchLocationsByName(name: String): IHttp.IRequest {
        val json = JSONObject().apply {
            put(NAME, name)
        }

        val content = RequestFactory.payloadGraphQl(NAME_FETCH_LOCATIONS_BY_NAME, REQUEST_FETCH_LOCATIONS_BY_NAME, json)

        return DefaultRequest.Builder().setProtocol("https").setHost(HOST)
            .setPaths(API, V2, GRAPHQL).setRequestContent(content).build()
    }

    /**
     * locationId is put as an Int, so the variables carry a JSON number as Int! requires; for
     * example, 42 is sent as {"locationId":42}.
     */
    fun saveUserLocation(locationId: Int): IHttp.IRequest {
        val json = JSONObject().apply {
            put(LOCATION_ID, locationId)
        }
        val content = RequestFactory.payloadGraphQl(NAME_SAVE_USER_LOCATION, REQUEST_SAVE_USER_LOCATION, json)

        return DefaultRequest.Builder().setProtocol("https").setHost(HOST)
            .setPaths(API, V2, GRAPHQL).setRequestContent(content).build()
    }

    /**
     * Mirrors saveUserLocation and differs only in operation name and query text, so a change to
     * the endpoint or the variable key must be made in both.
     */
    fun deleteUserLocation(locationId: Int): IHttp.IRequest {
        val json = JSONObject().apply {
            put(LOCATION_ID, locationId)
        }

        val content = RequestFactory.payloadGraphQl(NAME_DELETE_USER_LOCATION, REQUEST_DELETE_USER_LOCATION, json)

        return DefaultRequest.Builder().setProtocol("https").setHost(HOST)
            .setPaths(API, V2, GRAPHQL).setRequestContent(content).build()
    }

    /**
     * JSONException from org.json's put is passed on to the caller. The variables always get type
     * and tag; for example, tag 7 with a null cursor yields an object holding type
     * ["article","local"] and tag 7 but no cursor key.
     */
    @Throws(JSONException::class)
    fun fetchLocalItems(cursor: String?, tag: Int): IHttp.IRequest {
        val json = JSONObject().apply {
            // With a null cursor, JSONObject.put removes the key instead of storing null, so the
            // request omits cursor and the nullable PostsCursor variable is left unset; a non-null
            // value is sent as a JSON string.
            put(CURSOR, cursor)
            put(TYPE, TYPE_FETCH_LOCAL_ITEMS)
            put(TAG, tag)
        }

        val content = RequestFactory.payloadGraphQl(NAME_FETCH_LOCAL_ITEMS, REQUEST_FETCH_LOCAL_ITEMS, json)

        return DefaultRequest.Builder().setProtocol("https").setHost(HOST)
            .setPaths(API, V2, GRAPHQL).setRequestContent(content).build()
    }
}
