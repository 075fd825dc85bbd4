/*
 * Typed get and set of a native property, with change-delegate attach and detach.
 */
package cz.obrirel.emailclient.core.jni.wraptools;

public interface INativeProperty<T> {
	public T getValue();
	public void setValue(T t);
	public void setPropertyDelegate(NPropertyDelegate delegate);
	public void clearPropertyDelegate();
}
