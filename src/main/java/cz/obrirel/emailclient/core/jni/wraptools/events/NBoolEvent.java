/*
 * Boolean event over native TEvent<bool>; getValue boxes the native last invoke value, and
 * subscription comes from NBaseEvent.
 */
package cz.obrirel.emailclient.core.jni.wraptools.events;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<bool>")
@Platform(include = "SEmailKitNative/submodules/WrapTools/TEvent.h", library="nativeapp_jni")
public class NBoolEvent extends NBaseEvent implements INativeEvent<Boolean> {

	public native boolean getLastInvokeValue();

	@Override
	public Boolean getValue() {
		return getLastInvokeValue();
	}
}
