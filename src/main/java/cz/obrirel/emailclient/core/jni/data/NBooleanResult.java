/*
 * Native boolean result; the native getData is bound as getDataNative, and getData boxes it, so
 * callers never get the base class's null.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("EmailApp::TResult<bool>")
@Platform(include = "SEmailKitNative/Common/TResult.h", library = "nativeapp_jni")
public class NBooleanResult extends GenericResult<Boolean> {

	@Name("getData")
	public native boolean getDataNative();

	@Override
	public Boolean getData() {
		return getDataNative();
	}

}
