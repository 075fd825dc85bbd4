package cz.obrirel.common.media.offline.db

/**
 * The media fields that every stored media row carries.
 */
interface IMediaEntity {
    val mediaId: String
    val mediaType: Int
    val title: String
    val imageURL: String?
    val originId: String?
    val originTitle: String?
    val originImageURL: String?
    val originAuthor: String?
    val duration: Long
    val publicationDate: Long
}
