/*
 * Integer event over native TEvent<int>; getValue boxes the native last invoke value, and
 * subscription comes from NBaseEvent.
 */
package cz.obrirel.emailclient.core.jni.wraptools.events;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<int>")
@Platform(include = "SEmailKitNative/submodules/WrapTools/TEvent.h", library="nativeapp_jni")
public class NIntEvent extends NBaseEvent implements INativeEvent<Integer> {

	public native int getLastInvokeValue();

	@Override
	public Integer getValue() {
		return getLastInvokeValue();
	}
}
