/*
 * Java callback passed into an NEventDelegate when that native delegate is allocated.
 */
package cz.obrirel.emailclient.core.jni.wraptools.events;

public interface IEventDelegateCallback {
	public void onEventInvoked();
}
