/*
 * Encoder, shared through instance, that writes a session-start event into an ObjectEncoderContext
 * as three named fields.
 */
package unnamed;

import java.io.IOException;

public final class SessionStartEncoder implements EventSink {
    public static final SessionStartEncoder instance = new SessionStartEncoder();
    public static final FieldDescriptor eventTypeKey = FieldDescriptor.of("eventType");
    public static final FieldDescriptor sessionDataKey = FieldDescriptor.of("sessionData");
    public static final FieldDescriptor applicationInfoKey = FieldDescriptor.of("applicationInfo");

    @Override
    public final void encode(Object value, Object context) throws IOException {
        SessionStartEvent sessionStartEvent = (SessionStartEvent) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        // Throws NullPointerException on a null event before anything is written.
        sessionStartEvent.getClass();

        // The event type is always SESSION_START, whatever the event holds; only sessionData and
        // applicationInfo come from the event.
        EventType eventType = EventType.SESSION_START;
        objectEncoderContext.add(eventTypeKey, eventType);
        objectEncoderContext.add(sessionDataKey, sessionStartEvent.sessionData);
        objectEncoderContext.add(applicationInfoKey, sessionStartEvent.applicationInfo);
    }
}
