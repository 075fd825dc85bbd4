package cz.obrirel.common.request

import android.content.Context
import cz.obrirel.common.error.GraphqlErrorModel
import cz.obrirel.common.error.IGraphQLErrorListener
import cz.obrirel.common.error.IUniversalErrorListener
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Třída pro implementaci komunikace s GraphQL.
 * Jedná se o nadstavbu [BaseAuthRequest], která navíc předává chyby z GraphQL response do [IGraphQLErrorListener].
 * @param context instance kontextu
 *
 */
abstract class GraphQLBaseRequest<T>(context: Context): BaseAuthRequest<T>(context) {

    /**
     * Tato abstraktní funkce se volá, pokud GraphQL response obsahuje neprázdný objekt data.
     *
     * @param[data] data z response
     * @see[handleResponse]
     */
    abstract fun onData(data: JSONObject): Flow<T>

    var graphQLErrorHandler = WeakReference<IGraphQLErrorListener>(null)

    /**
     * Zpracuje data chyby a na základě statusu ji předá do listeneru:
     * je-li status v rozsahu  200-299 je dle nás pouze zpráva, tj. nikoliv chyba, chyba je jen cokoliv jiného
     *
     * @param[errorModel] chyba vyparsovaná do instance [GraphqlErrorModel]
     */
    open fun handleGraphQLError(errorModel: GraphqlErrorModel) {
        // Statuses 200–299 keep time reporting on; every other status turns it off for this call.
        when (errorModel.status) {
            in 200..299 -> return
            404 -> {
                shouldReportTime = false
                graphQLErrorHandler.get()?.notFoundError(errorModel.message)
            }
            else -> {
                shouldReportTime = false
                graphQLErrorHandler.get()?.generalError(errorModel.message, errorModel.status)
            }
        }
    }

    /**
     * Metoda řeší zpracování reponse jako celku. Z response GraphQL nejprve vytáhne errory
     * a každou chybu předá funkci pro zpracování jedné chyby.
     * Nakonec zavolá [onData], pokud response obsahovala neprázdný JSONObject s daty.
     *
     * @param[response] response přijatá z GraphQL
     */
    @Throws(JSONException::class)
    override fun handleResponse(response: JSONObject?): Flow<T> {
        // Every error is handled before data is read, so listeners fire even when data is also
        // present; non-object entries are skipped.
        response?.run {
            val errors = optJSONArray("errors")
            errors?.let { jsonArray ->
                buildList {
                    for (i in 0 until jsonArray.length()) {
                        jsonArray.optJSONObject(i)?.let { errorJSon ->
                            add(errorJSon)
                        }
                    }
                }.forEach {
                    val errorModel = parseError(it)
                    handleGraphQLError(errorModel)
                }
            }
        }

        // Missing or empty "data" yields EmptyFlow.
        response?.optJSONObject("data")?.run {
            if (length() > 0) {
                return onData(this)
            }
        }
        return emptyFlow()
    }

    /**
     * Metoda pro zpracování jednotlivé chyby ve formě [JSONObject] do instance [GraphqlErrorModel]
     *
     * @param[error] jedna konkrétní chyba ve forma JSONObject (nikoliv pole)
     */
    @Throws(JSONException::class)
    open fun parseError(error: JSONObject): GraphqlErrorModel {

        val message = error.optString("message")

        // A missing "extensions" gives an empty object, so the defaults below apply.
        val extensionsJSON = error.optJSONObject("extensions") ?: JSONObject()

        // A missing statusCode defaults to 200, so that entry counts as a message, not an error.
        val status = extensionsJSON.optInt("statusCode", 200)
        val category = extensionsJSON.optString("category")
        val errorId = extensionsJSON.optString("errorId")
        val stacktrace = extensionsJSON.optString("stack")
        val entityId = extensionsJSON.optInt("entityId", -1) // -1 jako výchozí hodnota

        return GraphqlErrorModel(message, status, category, errorId, stacktrace, entityId)
    }

    /**
     * One listener receives network, HTTP and GraphQL errors.
     */
    override fun setUniversalErrorHandler(cb: IUniversalErrorListener?) {
        super.setUniversalErrorHandler(cb)
        graphQLErrorHandler = WeakReference(cb)
    }

    var graphQLErrorListener: IGraphQLErrorListener?
        @JvmName("getGraphQLErrorHandler")
        get() = graphQLErrorHandler.get()
        @JvmName("setGraphQLErrorHandler")
        set(callback) {
            graphQLErrorHandler = WeakReference(callback)
        }

}
