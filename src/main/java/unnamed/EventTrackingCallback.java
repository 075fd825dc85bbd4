/*
 * On success, turns the result string into an event for the stored source through the owner's
 * createEvent. It stamps an event type chosen by kind, impression for 0 and click for any other
 * value. It then builds the message, serialises it and sends the bytes through the owner's
 * dispatcher.
 */
package unnamed;

public final class EventTrackingCallback implements SuccessListener {

    public final int kind;
    public final EventTracker owner;
    public final EventSource source;

    @Override
    public final void onSuccess(Object result) {

        switch (this.kind) {

            case 0:
                CallbackDispatcher callbackDispatcher = owner.dispatcher;
                // Casts the result to String; any other type throws ClassCastException before
                // anything is sent.
                MessageBuilder builder = owner.createEvent(source, (String) result);

                // Called before setEventType writes directly into builder.message, so the write
                // lands on a message the builder may modify.
                builder.ensureMutable();

                EventMessage.setEventType(
                        (EventMessage) builder.message,
                        EventKind.IMPRESSION_EVENT_TYPE
                );

                callbackDispatcher.sendBytes(
                        ((EventMessage) builder.build()).toByteArray()
                );
                return;

            default:
                CallbackDispatcher callbackDispatcher1 = owner.dispatcher;
                MessageBuilder builder1 = owner.createEvent(source, (String) result);

                builder1.ensureMutable();

                EventMessage.setEventType(
                        (EventMessage) builder1.message,
                        EventKind.CLICK_EVENT_TYPE
                );

                // Identical to the kind 0 path except for the event type constant.
                callbackDispatcher1.sendBytes(
                        ((EventMessage) builder1.build()).toByteArray()
                );
        }
    }


    public EventTrackingCallback(EventTracker owner, EventSource source, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.source = source;
    }
}
