/*
 * Native CEventDelegate carrying a Java IEventDelegateCallback, allocated by the constructor;
 * NBaseEvent registers instances with native events and keys its signal ids by them.
 */
package cz.obrirel.emailclient.core.jni.wraptools.events;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Raw;

@Name("WrapTools::Events::CEventDelegate")
@Platform(include = "Android/WrapTools/CEventDelegate.h", library="nativeapp_jni")
public class NEventDelegate extends NPointer {

	public NEventDelegate(IEventDelegateCallback delegateCallback) {
		allocate(delegateCallback);
	}

	private native void allocate(@Raw IEventDelegateCallback delegateCallback);
}
