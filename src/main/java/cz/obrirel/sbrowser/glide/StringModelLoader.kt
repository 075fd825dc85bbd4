/*
 * Loads images for String models that have an entry in a DataStore map. The String is turned into
 * a lookup key with schemed(), and the stored value is loaded as a GlideUrl. handles accepts a
 * model only when the map holds a non-blank value for its key. buildLoadData reads the map again
 * and passes the mapped value to the superclass, which builds the GlideUrl with the companion
 * build. Both lookups run on a dispatcher over the injected executor, and join blocks Glide's
 * calling thread until they finish.
 */
package cz.obrirel.sbrowser.glide

import android.content.Context
import androidx.datastore.core.DataStore
import cz.obrirel.common.util.CommonUtil.schemed
import cz.obrirel.sbrowser.glide.GlideIconDataStore.glideIconMapping
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.future.asCompletableFuture
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

/**
 * The constructor lambda turns each mapped string into the GlideUrl that the superclass loads.
 */
internal class StringModelLoader(context: Context, executorService: Executor) :
    GlideUtils.ContextModelLoader<String>(context, { model, width, height ->
        build(model, width, height)
    }) {
    companion object {
        private const val TAG = "StringModelLoader"

        fun build(context: Context, executor: Executor?): StringModelLoader {
            // A null executor leads to an IllegalStateException instead of a loader.
            return executor?.let { StringModelLoader(context, it) }
                ?: throw IllegalStateException()
        }

        /**
         * width and height are ignored. The URL is just the model after schemed().
         */
        fun build(model: String, width: Int, height: Int): GlideUrl {
            val schemedModel = model.schemed()
            return GlideUrl(schemedModel)
        }
    }

    private val iconDataStore: DataStore<Map<String, String>> = context.glideIconMapping
    // Lookups run on threads of the executor passed in; in the module that is the shared fixed
    // pool.
    private val scope = CoroutineScope(executorService.asCoroutineDispatcher())

    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // first() reads the current snapshot of the map, keyed by the schemed model. join rethrows
        // any failure of that read as a CompletionException.
        val result = scope.async {
            val response = iconDataStore.data.first()

            response[model.schemed()]
        }.asCompletableFuture().join()

        // result!! throws if there is no mapping. Glide checks handles before this, so the value
        // exists unless the store changed in between. The stored value is schemed again before
        // loading.
        return super.buildLoadData(result!!.schemed(), width, height, options)
    }

    override fun handles(model: String): Boolean {
        val flag = scope.async {
            val response = iconDataStore.data.first()

            response[model.schemed()]
        }.asCompletableFuture().join()

        // A missing or blank value returns false, so Glide moves on to its other String loaders.
        return !flag.isNullOrBlank()
    }

    internal class Factory(context: Context, executor: ExecutorService) :
        GlideUtils.ContextModelLoaderFactory<String>(context, { c, service ->
            StringModelLoader.build(c, service)
        }, executor)
}
