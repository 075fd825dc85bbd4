/*
 * Wraps a view's click listener so that each click first reaches the listener the view already had
 * and is then reported. The reporting side finds a path id for the source view. If no event name
 * is mapped to that path, it queues an ApcRequest with a description of the view and the screen
 * name. Otherwise it queues an AutoEventsReportRequest with the mapped name, unless that name is
 * "other". Both views are held through weak references, so the tracker does not keep them in
 * memory.
 */
package unnamed

import android.view.View
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Locale
import org.json.JSONObject

class ClickTracker(baseView: View, targetView: View, screenName: String) : View.OnClickListener {
    @JvmField
    val originalListener: View.OnClickListener? = ViewInspector.getExistingOnClickListener(baseView)

    @JvmField
    val targetView: WeakReference<View> = WeakReference(targetView)

    @JvmField
    val sourceView: WeakReference<View> = WeakReference(baseView)

    @JvmField
    val screenName: String

    init {
        // The name is lowercased and then every "activity" is removed, so "MainActivity" becomes
        // "main".
        this.screenName = screenName.lowercase(Locale.getDefault())
            .replace("activity", "")
    }

    override fun onClick(v: View) {
        // Runs before any check below, so the original behaviour happens even when the views have
        // been collected or the lookup fails.
        originalListener?.onClick(v)

        val targetView = this.targetView.get()
        val sourceView = this.sourceView.get()

        // Either weak reference may have been cleared once its view was collected; nothing is
        // reported then.
        if (targetView == null || sourceView == null) {
            return
        }

        try {
            val activityName = ViewHierarchy.getActivityName(sourceView)
            val pathID = PathEventRegistry.getPathId(sourceView, activityName) ?: return

            val logEvent = PathEventRegistry.pathEvents[pathID] as String?
            if (logEvent == null) {
                val parameters = JSONObject().apply {
                    put("view", ViewHierarchy.describeView(targetView, sourceView))
                    put("screenname", screenName)
                }
                // The request is queued on the SDK executor, so the work runs through it rather
                // than inside onClick.
                SdkExecutors.executor().execute(
                    ApcRequest(
                        parameters,
                        activityName,
                        this,
                        pathID,
                        13
                    )
                )
            } else if (logEvent != "other") {
                SdkExecutors.executor().execute(
                    AutoEventsReportRequest(
                        27,
                        logEvent,
                        activityName
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        @JvmField
        val seenPaths: HashSet<String> = HashSet()
    }
}
