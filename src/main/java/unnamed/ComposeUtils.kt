/*
 * Groups static helpers that share no state of their own. One picks a container MIME type from a
 * list of track entries. The Compose helpers cast the given Composer to ComposerImpl and work on
 * its current state: they read its key hash, flag the active recompose scope, or keep a child
 * composition context in the slot table. Another finds a view's parent, falling back to a tag.
 */
package unnamed

import android.view.View
import android.view.ViewParent
import cz.obrirel.auth.R
import java.util.ArrayList
import java.util.Objects

object ComposeUtils {
    @JvmStatic
    fun resolveMimeType(files : ArrayList<*>) : String {
        var mimeType : String? = null
        var useAudioType = false
        @Suppress("UNCHECKED_CAST")
        for(x in files as ArrayList<TrackEntry>) {
            val it = x.track.format.sampleMimeType
            // any video track makes the result video/mp4
            if (MimeTypeChecks.isVideo(it)) {
                return "video/mp4"
            }

            if (MimeTypeChecks.isAudio(it)) {
                useAudioType = true
                continue
            }

            if (MimeTypeChecks.isImage(it)) {
                // Other image types leave mimeType unchanged, so an earlier HEIC or AVIF result
                // stays in place.
                if (Objects.equals(it, "image/heic")) {
                    mimeType = "image/heif"
                } else if (Objects.equals(it, "image/avif")) {
                    mimeType = "image/avif"
                }
            }
        }

        if (useAudioType)
            return "audio/mp4"

        return mimeType ?: "application/mp4"
    }

    @JvmStatic
    fun getCompositeKeyHash(composer: Composer) : Int {
        return (composer as ComposerImpl).compositeKeyHash.hashCode()
    }

    @JvmStatic
    fun getRecomposeScope(composer: Composer) : ScopeUpdateScope {
        val composerImpl = composer as ComposerImpl
        // This throws when the composer has no active recompose scope.
        val invalidationScope = composerImpl.currentRecomposeScope()
            ?: throw IllegalStateException("no recompose scope found")
        // Set the lowest flag bit of the scope.
        invalidationScope.flags = invalidationScope.flags or 1
        return invalidationScope
    }

    @JvmStatic
    fun findDisjointParent(view: View): ViewParent? {
        // Prefer the view's own parent; otherwise use the parent stored in its tag.
        val parentFromView = view.parent
        if (parentFromView != null) {
            return parentFromView
        }
        val parentFromTag = view.getTag(R.id.view_tree_disjoint_parent)
        // A tag that is missing or is not a ViewParent yields null.
        return parentFromTag as? ViewParent
    }

    @JvmStatic
    fun rememberCompositionContext(composer: Composer) : ChildCompositionContext {

        val composerImpl = (composer as ComposerImpl)
        // This opens a group that must be closed by the end(false) call below, or the group
        // structure becomes unbalanced.
        composerImpl.startGroup(206, GroupKeys.REFERENCE)

        if(composerImpl.inserting) {
            SlotWriterOps.markGroup(composerImpl.writer)
        }

        // If the slot already holds a reference, the same context is returned on every
        // recomposition. Only on first composition is a new ChildCompositionContext built and
        // stored.
        var holder = composerImpl.nextSlot() as? IndexedReference
        if (holder == null) {
            val ref = CompositionContextHolder(
                ChildCompositionContext(
                    composerImpl,
                    composerImpl.compositeKeyHash,
                    composerImpl.collectParameterInfo,
                    composerImpl.collectSourceInfo,
                    composerImpl.composition.observerHolder
                )
            )
            val newHolder = AnchoredReference(ref, -1)
            composerImpl.updateValue(newHolder)
            holder = newHolder
        }

        val compositionContext = (holder.ref as CompositionContextHolder).context
        // The locals are refreshed on each call, so the child context always sees the composer's
        // current locals.
        compositionContext.localsState.value = composerImpl.currentLocalMap()
        composerImpl.end(false)
        return compositionContext
    }

    @JvmField
    val angleTable = FloatArray(91)
}
