/*
 * Typed native result whose getData returns the carried vector of inboxes by value, overriding the
 * base accessor that returns null.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@SuppressWarnings("unused")
@Name("EmailApp::TResult<std::vector<EmailApp::Account::CInbox>>")
@Platform(include = "SEmailKitNative/Common/TResult.h", library = "nativeapp_jni")
public class NAccountVectorResult extends GenericResult<NInboxVector> {

	@Override
	@ByVal
	public native NInboxVector getData();

}
