/*
 * Java callback passed into an NPropertyDelegate when that native delegate is allocated.
 */
package cz.obrirel.emailclient.core.jni.wraptools;

public interface IPropertyDelegateCallback {
	public void onPropertyChanged();
}
