package cz.obrirel.common.media.model

import android.os.Parcelable

/**
 * A browsable group of media (a category, a show, a section), shown as a folder in media browsing.
 */
interface IMediaContainerModel : Parcelable {
    val containerId: String
    val containerTitle: String?
    val containerImageUrl: String?
}
