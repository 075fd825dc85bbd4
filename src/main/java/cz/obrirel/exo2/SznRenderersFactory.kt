package cz.obrirel.exo2

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.media3.exoplayer.text.TextRenderer

/** A [DefaultRenderersFactory] that enables a flag on the first matching renderer it creates. */
class SznRenderersFactory
/**
 * Creates a new [SznRenderersFactory].
 *
 * @param context Reference to current application [Context]
 */(context: Context) : DefaultRenderersFactory(context) {
    // Builds the default renderers, then enables legacy decoding on the first TextRenderer among
    // them; any later TextRenderer keeps its default.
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
            if (renderers[i] is TextRenderer) {
                (renderers[i] as TextRenderer).experimentalSetLegacyDecodingEnabled(true)
                // Stops after the first match. With no TextRenderer present, the array is returned
                // unchanged and keeps the superclass order.
                break
            }
        }
        return renderers
    }
}
