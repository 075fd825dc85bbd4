package cz.obrirel.common.media.online

/** One read-aloud part of a live broadcast, in broadcast order. */
interface IOnlineTtsMediaModelPart {
    val order: Long
    var isFinished: Boolean
}
