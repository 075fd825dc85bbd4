/*
 * Receives CnsTextToSpeech lifecycle and per-part events; every method defaults to doing nothing,
 * so implementers override only what they need.
 */
package cz.obrirel.common.media.tts

interface ITTSCallback {
    fun onTTSReady(ttsInstance: CnsTextToSpeech) = Unit

    fun onTTSStopped(ttsInstance: CnsTextToSpeech) = Unit

    fun onTTSPaused() = Unit

    fun onTTSResumed() = Unit

    fun onTTSFailed(statusCode: Int) = Unit

    fun onTTSBusy() = Unit

    fun onTTSPartStart(ttsInstance: CnsTextToSpeech, text: String, initiatorUid: String?, partIndex: Int) = Unit

    /**
     * ttsAllText is cleared right after this call when the last part finishes.
     */
    fun onTTSPartDone(ttsInstance: CnsTextToSpeech, text: String, initiatorUid: String?, partIndex: Int, ttsAllText: List<Pair<String, String>>) = Unit

    fun onTTSPartError(ttsInstance: CnsTextToSpeech, text: String?, initiatorUid: String?, partIndex: Int) = Unit

    fun onTTSFinished(ttsInstance: CnsTextToSpeech, initiatorUid: String?) = Unit
}
