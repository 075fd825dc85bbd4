/*
 * Publishes session events: each call gets the provider, which must be a DefaultTransportProvider
 * or the cast fails, obtains a JSON transport for the app-quality session stream, and schedules
 * the event at default priority.
 */
package unnamed

public class SessionEventPublisher(
    public val transportFactoryProvider: ServiceProvider<*>
) {
    public fun publishSessionEvent(sessionEvent: SessionEventData) {
        val transport = transportFactoryProvider.get() as TransportProvider

        (transport as DefaultTransportProvider).getTransport(
            "FIREBASE_APPQUALITY_SESSION",
            EncodingName("json"),
            SessionEventTransformer(this)
        ).schedule(
            TransportEvent(null, sessionEvent, EventPriority.DEFAULT, null),
            ScheduleCallback(9)
        )
    }
}
