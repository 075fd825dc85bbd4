/*
 * Boolean property over the native TProperty<bool>: getValue and setValue box and unbox around the
 * native get and set, and delegate handling comes from NBaseProperty.
 */
package cz.obrirel.emailclient.core.jni.wraptools;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Properties::TProperty<bool>")
@Platform(include = "SEmailKitNative/submodules/WrapTools/TProperty.h", library="nativeapp_jni")
public class NBoolProperty extends NBaseProperty implements INativeProperty<Boolean> {

	public native boolean get();

	@Override
	public Boolean getValue() {
		return get();
	}

	public native void set(boolean value);

	/**
	 * Unboxing a null Boolean throws NullPointerException before native set is reached.
	 */
	@Override
	public void setValue(Boolean value) {
		set(value);
	}
}
