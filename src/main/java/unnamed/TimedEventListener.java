/*
 * Callback that receives an event payload together with a long time value.
 */
package unnamed;

public interface TimedEventListener {
	void notify(long time, EventPayload payload);
}
