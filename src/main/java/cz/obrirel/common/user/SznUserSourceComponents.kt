package cz.obrirel.common.user

/**
 * Names of the specific UI components which originated a user event.
 */
object SznUserSourceComponents {

    /**
     * These strings identify the source component; renaming a value changes what identifies that
     * component.
     */
    const val DOCUMENT_HEADER = "document_header"

    const val VIDEO_MOLECULE = "video_molecule"

    const val VIDEO_GALLERY_MOLECULE = "video_gallery_molecule"

	const val DISCUSSION = "discussion"
}
