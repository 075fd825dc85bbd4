package cz.obrirel.common.media.model

/**
 * Media whose playback position can be moved: players show its position, duration and seek buttons.
 */
interface ISeekableModel : IBaseMediaModel
