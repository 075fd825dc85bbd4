/*
 * Binds Java to a native result object whose payload is a vector of slave-account objects.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.common.GenericResult;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::TResult<std::vector<EmailApp::Account::CSlaveAccount>>")
@Platform(include = {"SEmailKitNative/Common/TResult.h"}, library = "nativeapp_jni")
public class NSlaveAccountVectorResult extends GenericResult<NSlaveAccountVector> {

  // Returns that payload by value, as a new wrapper around a copy.
  @Override
  public native @ByVal
  NSlaveAccountVector getData();
}
