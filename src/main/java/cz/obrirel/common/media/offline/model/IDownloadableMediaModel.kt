/*
 * Marker interface that extends IBaseMediaModel without adding members; MediaDownloadWrap requires
 * this type.
 */
package cz.obrirel.common.media.offline.model

import cz.obrirel.common.media.model.IBaseMediaModel

interface IDownloadableMediaModel : IBaseMediaModel
