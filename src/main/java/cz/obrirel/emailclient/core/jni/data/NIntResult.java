/*
 * Native integer result; the native getData is bound as getDataNative, and getData boxes it into
 * an Integer instead of returning the base class's null.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("EmailApp::TResult<int>")
@Platform(include = "SEmailKitNative/Common/TResult.h", library = "nativeapp_jni")
public class NIntResult extends GenericResult<Integer> {

	@Name("getData")
	public native int getDataNative();

	@Override
	public Integer getData() {
		return getDataNative();
	}

}
