package cz.obrirel.common.media.model

import android.os.Parcelable

/**
 * Search results split into folders to browse and media to play.
 */
interface IMediaSearchModel : Parcelable {
    val browsableItems: List<IMediaContainerModel>
    val playableItems: List<IBaseMediaModel>
}
