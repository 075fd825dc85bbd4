package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.request.IGraphQLPagingRequest
import org.json.JSONObject
import unnamed.CollectableFlow
import unnamed.SuccessResponse

abstract class BasePodcastPagingRequest<T> (
    context: Context

) : BasePodcastRequest<T>(context), IGraphQLPagingRequest {

    override var cursor: String? = null

    override var edgeCount: Int? = null

    override val pagingParam: String = ""
    override val pagingValue: String = ""

    override var hasNext: Boolean = true

    override fun addPagingUrlParam(builder: StringBuilder): StringBuilder =
        super<IGraphQLPagingRequest>.addPagingUrlParam(builder)

    /**
     * On the first page the cursor is null, so the key is omitted and skip is 0. Later pages send
     * the previous endCursor with skip 1, so the cursor item is not returned twice.
     */
    override fun getVariables(): JSONObject = JSONObject()
            .put("cursor", cursor)
            .put("skip", if (cursor == null) 0 else 1)

    override fun onData(data: JSONObject): CollectableFlow {
        val dataList = parseData(data)
        return SuccessResponse(dataList, 1)
    }

    abstract fun parseData(data: JSONObject): List<T>
}
