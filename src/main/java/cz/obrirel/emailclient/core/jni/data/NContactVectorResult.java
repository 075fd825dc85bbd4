/*
 * Typed native result whose getData returns the carried contact vector by value, overriding the
 * base accessor that returns null.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@SuppressWarnings("unused")
@Name("EmailApp::TResult<std::vector<EmailApp::Data::CSContact>>")
@Platform(include = "SEmailKitNative/Common/TResult.h", library = "nativeapp_jni")
public class NContactVectorResult extends GenericResult<NContactVector> {

	@Override
	@ByVal
	public native NContactVector getData();

}
