/*
 * Base type for XML events that carries the event's local name and leaves each subclass to report
 * its own EventType.
 */
package unnamed;

import nl.adaptivity.xmlutil.EventType;

public abstract class XmlEventBase {
    public final String localName;

    public XmlEventBase(String localName) {
        this.localName = localName;
    }

    public abstract EventType getEventType();
}
