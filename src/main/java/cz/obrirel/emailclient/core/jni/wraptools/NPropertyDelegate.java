/*
 * Native CPropertyDelegate object carrying a Java IPropertyDelegateCallback, allocated at once by
 * the constructor; NBaseProperty passes instances to native code as change delegates.
 */
package cz.obrirel.emailclient.core.jni.wraptools;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Raw;

@Name("WrapTools::Properties::CPropertyDelegate")
@Platform(include = "Android/WrapTools/CPropertyDelegate.h", library="nativeapp_jni")
public class NPropertyDelegate extends NPointer {

	public NPropertyDelegate(IPropertyDelegateCallback delegateCallback) {
		allocate(delegateCallback);
	}

	private native void allocate(@Raw IPropertyDelegateCallback delegateCallback);
}
