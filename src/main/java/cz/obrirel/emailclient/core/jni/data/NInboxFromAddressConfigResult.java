/*
 * Typed native result whose getData returns the carried from-address configuration through a
 * shared pointer, overriding the base accessor that returns null.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@Name("EmailApp::TResult<EmailApp::Data::CSInboxFromAddressConfig>")
@Platform(include = "SEmailKitNative/Common/TResult.h", library = "nativeapp_jni")
public class NInboxFromAddressConfigResult extends GenericResult<NInboxFromAddressConfig> {

	@Override
	@SharedPtr
	public native NInboxFromAddressConfig getData();

}
