/*
 * Wraps the native CPropertyBase and manages one change delegate at a time: setting stores it in
 * mDelegate and hands it by reference to native code, while clearing drops the field and detaches
 * it natively.
 */
package cz.obrirel.emailclient.core.jni.wraptools;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Properties::CPropertyBase")
@Platform(include = "SEmailKitNative/submodules/WrapTools/CPropertyBase.h", library="nativeapp_jni")
public class NBaseProperty extends NPointer {

	/**
	 * Java reference to the delegate last given to native code; null when none is set.
	 */
	private NPropertyDelegate mDelegate;

	public void clearPropertyDelegate() {
		mDelegate = null;
		clearOnChangedDelegate();
	}

	public void setPropertyDelegate(NPropertyDelegate delegate) {
		mDelegate = delegate;
		setOnChangedDelegate(mDelegate);
	}

	private native void setOnChangedDelegate(@ByRef NPropertyDelegate delegate);
	private native void clearOnChangedDelegate();

}
