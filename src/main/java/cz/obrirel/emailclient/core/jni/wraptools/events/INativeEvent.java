/*
 * Typed access to a native event's value, with event delegates added and removed.
 */
package cz.obrirel.emailclient.core.jni.wraptools.events;

public interface INativeEvent<T> {
	public T getValue();
	public void addEventDelegate(NEventDelegate delegate);
	public void removeEventDelegate(NEventDelegate delegate);
}
