package cz.obrirel.sbrowser.glide

import android.content.Context
import androidx.datastore.core.DataStore
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.future.asCompletableFuture
import unnamed.dg4
import unnamed.f08
import unnamed.g97

/**
 * Every model is passed through CommonUtil.schemed before it is loaded.
 */
internal class StringModelLoader(context: Context, executorService: Executor) :
    GlideUtils.ContextModelLoader<String>(context, { model, width, height ->
        build(model, width, height)
    }) {
    companion object {
        private const val TAG = "StringModelLoader"

        fun build(context: Context, executor: Executor?): StringModelLoader {
            return executor?.let { StringModelLoader(context, it) }
                ?: throw IllegalStateException()
        }

        fun build(model: String, width: Int, height: Int): dg4 {
            val schemedModel = CommonUtil.schemed(model)
            return dg4(schemedModel)
        }
    }

    private val iconDataStore: DataStore<Map<String, String>> = GlideIconDataStore.getGlideIconMapping(context)
    private val scope = CoroutineScope(executorService.asCoroutineDispatcher())

    override fun buildLoadData(model: String, width: Int, height: Int, options: f08): g97? {
        // join blocks the calling thread until the first stored mapping has been read on
        // executorService.
        val result = scope.async {
            val response = iconDataStore.data.first()

            response[CommonUtil.schemed(model)]
        }.asCompletableFuture().join()

        // The schemed model is the lookup key. A missing mapping throws at !!, so this depends on
        // handles() having accepted the model.
        return super.buildLoadData(CommonUtil.schemed(result!!), width, height, options)
    }

    override fun handles(model: String): Boolean {
        val flag = scope.async {
            val response = iconDataStore.data.first()

            response[CommonUtil.schemed(model)]
        }.asCompletableFuture().join()

        // A missing or blank mapping means the model is not handled.
        return !flag.isNullOrBlank()
    }

    internal class Factory(context: Context, executor: ExecutorService) :
        GlideUtils.ContextModelLoaderFactory<String>(context, { c, service ->
            StringModelLoader.build(c, service)
        }, executor)
}
