package cz.obrirel.ads.worker

import cz.obrirel.ads.model.PlainText

/**
 * Listener of a tracking request, whose answer is plain text.
 */
interface ITrackingCallback : IAdvertLoader<PlainText>
