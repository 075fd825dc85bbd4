/*
 * Runs the four location operations over authorized HTTP. Each public method builds a request with
 * LocationsRequestFactory and posts it through a fresh DefaultHttp set up for DsCookie
 * authorization. It then gives the response and a stream reader to ResponseHandler.handle and
 * parses the returned text with the matching parser. A null from the handler yields a null result
 * without parsing. Nothing is cached between calls, so each call reads the current user and
 * account manager again and builds its own client and interceptor.
 */
package cz.obrirel.sbrowser.nativehp.munipolis

import android.content.Context
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznAuthorizationInterceptor
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.nativehp.http.DefaultHttp
import cz.obrirel.sbrowser.nativehp.http.ResponseHandler
import cz.obrirel.sbrowser.nativehp.munipolis.parser.DeleteUserLocationParser
import cz.obrirel.sbrowser.nativehp.munipolis.parser.LocationsByNameParser
import cz.obrirel.sbrowser.nativehp.munipolis.parser.SaveUserLocationParser
import cz.obrirel.sbrowser.nativehp.munipolis.parser.UserLocationsParser
import cz.obrirel.sbrowser.nativehp.munipolis.response.DeleteUserLocationResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocationsByNameResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.SaveUserLocationResponse
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import java.io.InputStream
import okhttp3.Interceptor

/**
 * Repository implementation for user locations, using authorized HTTP requests
 *
 */
class LocationsRepositoryImpl : LocationsRepository {

    /**
     * Builds a new client on every call, so a user change between requests takes effect on the
     * next request. The interceptor may be null when there is no user or manager, and it is passed
     * to authDsCookie as it is.
     */
    private fun getAuthHttp(context: Context): DefaultHttp {
        val user = UserProvider.getUserProvider(context).currentUser
        val session = SbrowserAccountManager.getManager(context)
        val interceptor = interceptorFactory(session.manager, user, SznAuthMethod.DsCookie)
        val http = DefaultHttp(context)
        http.authDsCookie(context, interceptor)
        return http
    }

    /**
     * Returns null instead of an interceptor when either the user or the manager is missing.
     * Otherwise it authorizes with the fixed scopes below and the given method.
     */
    private fun interceptorFactory(manager: SznAccountManager?, user: SznUser?, authMethod: SznAuthMethod): Interceptor? {
        if (user == null || manager == null) return null
        val scopes = ScopeFactory.createScopes("rus-login", "r:ucet")
        return SznAuthorizationInterceptor(manager, user, scopes, authMethod, true)
    }

    override fun fetchLocationsByName(context: Context, name: String): LocationsByNameResponse? {
        val request = LocationsRequestFactory.fetchLocationsByName(name)
        val response = getAuthHttp(context).post(request).execute()
        // ResponseHandler receives the tag, the method name and the reader, and its String result
        // decides whether parsing happens.
        val data: String? = ResponseHandler.handle(TAG, "fetchLocationsByName", response, { readLocationsByNameResponse(it) })
        // A null body returns null without calling the parser; otherwise the parser's nullable
        // result is returned unchanged.
        return data?.let { LocationsByNameParser.parse(it) }
    }

    override fun fetchUserLocations(context: Context): UserLocationsResponse? {
        val request = LocationsRequestFactory.fetchUserLocations()
        val response = getAuthHttp(context).post(request).execute()
        val data: String? = ResponseHandler.handle(TAG, "fetchUserLocations", response) { readUserLocationsResponse(it) }
        return data?.let { UserLocationsParser.parse(it) }
    }

    override fun saveUserLocation(context: Context, locationId: Int): SaveUserLocationResponse? {
        val request = LocationsRequestFactory.saveUserLocation(locationId)
        val response = getAuthHttp(context).post(request).execute()
        val data: String? = ResponseHandler.handle(TAG, "saveUserLocation", response) { readSaveResponse(it) }
        return data?.let { SaveUserLocationParser.parse(it) }
    }

    override fun deleteUserLocation(context: Context, locationId: Int): DeleteUserLocationResponse? {
        val request = LocationsRequestFactory.deleteUserLocation(locationId)
        val response = getAuthHttp(context).post(request).execute()
        val data: String? = ResponseHandler.handle(TAG, "deleteUserLocation", response) { readDeleteResponse(it) }
        return data?.let { DeleteUserLocationParser.parse(it) }
    }

    companion object {

        /**
         * Log tag that every public method passes to ResponseHandler.
         */
        private val TAG = LocationsRepositoryImpl::class.java.simpleName
        private val CLAZZ = LocationsRepositoryImpl::class.java

        /**
         * All four readers do the same thing: they decode the whole stream as UTF-8 into one
         * String and close the reader through use.
         */
        private fun readLocationsByNameResponse(rs: InputStream): String {
            return rs.bufferedReader().use { it.readText() }
        }

        private fun readUserLocationsResponse(rs: InputStream): String {
            return rs.bufferedReader().use { it.readText() }
        }

        private fun readSaveResponse(rs: InputStream): String {
            return rs.bufferedReader().use { it.readText() }
        }

        private fun readDeleteResponse(rs: InputStream): String {
            return rs.bufferedReader().use { it.readText() }
        }
    }
}
