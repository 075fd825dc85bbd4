package cz.obrirel.exo2

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.video.VideoRendererEventListener
import unnamed.z2b

/** A [DefaultRenderersFactory] that enables a flag on the first matching renderer it creates. */
class SznRenderersFactory
/**
 * Creates a new [SznRenderersFactory].
 *
 * @param context Reference to current application [Context]
 */(context: Context) : DefaultRenderersFactory(context) {
    // Builds the default renderers, then sets g1 on the first z2b among them; any later z2b keeps
    // its default.
    override fun createRenderers(eventHandler: Handler, videoRendererEventListener: VideoRendererEventListener, audioRendererEventListener: AudioRendererEventListener, textRendererOutput: TextOutput, metadataRendererOutput: MetadataOutput): Array<Renderer> {
        val renderers = super.createRenderers(
            eventHandler,
            videoRendererEventListener,
            audioRendererEventListener,
            textRendererOutput,
            metadataRendererOutput
        )

        // Only the first matching renderer is adjusted
        for (i in renderers.indices) {
            if (renderers[i] is z2b) {
                (renderers[i] as z2b).g1 = true
                // Stops after the first match. With no z2b present, the array is returned
                // unchanged and keeps the superclass order.
                break
            }
        }
        return renderers
    }
}
