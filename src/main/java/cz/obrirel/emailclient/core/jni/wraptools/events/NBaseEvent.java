/*
 * Wraps the native CEventBase so several NEventDelegate objects can subscribe; each native add
 * returns a signal id, kept per delegate so remove can pass the same id back. Adding a delegate
 * twice, or removing one not added, throws IllegalStateException.
 */
package cz.obrirel.emailclient.core.jni.wraptools.events;

import cz.obrirel.emailclient.core.jni.NPointer;

import java.util.HashMap;
import java.util.Map;

import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::CEventBase")
@Platform(include = "SEmailKitNative/submodules/WrapTools/CEventBase.h", library="nativeapp_jni")
public class NBaseEvent extends NPointer {

	/**
	 * Created on the first add, so it is null until then.
	 */
	private Map<NEventDelegate, Integer> delegates;

	public void addEventDelegate(NEventDelegate delegate) {
		if (delegates == null) {
			delegates = new HashMap<>();
		} else {
			if (delegates.containsKey(delegate)) {
				throw new IllegalStateException("Delegate already added");
			}
		}

		// Example: if native add returns 7 the map becomes {delegate: 7}, and a later remove calls
		// removeOnEventInvokeDelegate(7); if native add throws, the map is unchanged.
		int signalId = addOnEventInvokeDelegate(delegate);
		delegates.put(delegate, signalId);
	}

	public void removeEventDelegate(NEventDelegate delegate) {
		if (delegates == null) {
			throw new IllegalStateException("Delegate not added");
		}

		// The entry leaves the map before the native remove runs.
		Integer signalId = delegates.remove(delegate);
		if (signalId == null) {
			throw new IllegalStateException("Delegate not added");
		} else {
			removeOnEventInvokeDelegate(signalId);
		}
	}

	private native int addOnEventInvokeDelegate(@ByRef NEventDelegate delegate);
	private native void removeOnEventInvokeDelegate(int signalId);
}
