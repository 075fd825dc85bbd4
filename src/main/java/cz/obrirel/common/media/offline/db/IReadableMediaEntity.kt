package cz.obrirel.common.media.offline.db

/**
 * A stored media row that text-to-speech can also read: [ttsDataset] holds its text.
 */
interface IReadableMediaEntity : IMediaEntity {
    val ttsDataset: String?
}
