package cz.obrirel.sbrowser.ab.preview

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.ab.ABTest
import cz.obrirel.sbrowser.persistance.PersistentConfig

/**
 * AB test with a single key "fullscreen_preview_enabled_android"
 * and two possible variants: true and false.
 *
 * True selects [Variant.FULLSCREEN], false selects [Variant.BOTTOM_SHEET].
 */
object PreviewABTest : ABTest<PreviewABTest.Variant>() {
    /**
     * This is a Boolean key, yet isAbActive still reads it with getString.
     */
    override val rcKey: String = "fullscreen_preview_enabled_android"

    /**
     * The name of this AB test for analytics, including the current variant.
     */
    override val analyticsEventName: String
        get() = "2025-fullscreenPreview-".plus(if (isRcFullscreenEnabled()) "fullscreen" else "default")

    /**
     * @return Whether the test is in fullscreen variant.
     * A mode forced in the persistent config takes precedence unless it is "Remote Config".
     */
    fun isRcFullscreenEnabled(): Boolean {
        val value = PersistentConfig.getInstance(Application.getAppContext()).isAbFullscreenPreviewForced()
        // Any forced value other than "Remote Config" decides directly: only "Fullscreen" gives
        // true. This is recomputed per call, so analyticsEventName follows changes.
        return if (value != "Remote Config") value == "Fullscreen" else getRcVariant<Variant>() == Variant.FULLSCREEN
    }

    /**
     * The variant of the test.
     */
    enum class Variant(override val rcValue: Boolean) : ABTest.ABVariant {
        /** Fullscreen preview. */
        FULLSCREEN(true),

        /** Bottom sheet preview. */
        BOTTOM_SHEET(false);

        override val isInactiveVariant: Boolean
            get() = false
    }
}
