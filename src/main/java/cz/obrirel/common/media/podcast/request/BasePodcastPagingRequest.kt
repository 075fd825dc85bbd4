/*
 * Holds the cursor, edgeCount and hasNext shared by the paged podcast requests; subclasses update
 * them in parseData, and getVariables turns the cursor into the next call's paging variables.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import android.content.Context
import cz.obrirel.common.request.IGraphQLPagingRequest
import org.json.JSONObject

abstract class BasePodcastPagingRequest<T> (
    context: Context

) : BasePodcastRequest<T>(context), IGraphQLPagingRequest {

    override var cursor: String? = null

    override var edgeCount: Int? = null

    override fun getPagingParam(): String = ""
    override fun getPagingValue(): String = ""

    override var hasNext: Boolean = true

    override fun addPagingUrlParam(builder: StringBuilder): StringBuilder =
        super<IGraphQLPagingRequest>.addPagingUrlParam(builder)

    /**
     * On the first page the cursor is null, so put drops the cursor key and skip is 0; after a
     * page with endCursor "e1", "e1" is sent with skip 1.
     */
    override fun getVariables(): JSONObject = JSONObject()
            .put("cursor", cursor)
            .put("skip", if (cursor == null) 0 else 1)

    override fun onData(data: JSONObject): Flow<T> {
        val dataList = parseData(data)
        return dataList.asFlow()
    }

    abstract fun parseData(data: JSONObject): List<T>
}
