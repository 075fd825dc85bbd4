/*
 * Wraps a native C++ vector of slave-account objects through JavaCPP; at and size are native calls
 * into the nativeapp_jni library.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NSlaveAccount;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("std::vector<EmailApp::Account::CSlaveAccount>")
@Platform(include = {"SEmailKitNative/Account/CSlaveAccount.h"}, cinclude = {"vector", "memory"}, library = "nativeapp_jni")
public class NSlaveAccountVector extends NPointer implements NMutableStdVector<NSlaveAccount> {

  // Creates the empty native vector that at and size read.
  public NSlaveAccountVector() {
    allocate();
  }

  private native void allocate();

  // Returns a copy of element i; i must lie in 0..size()-1.
  @Override
  public @ByVal
  native NSlaveAccount at(int i);

  @Override
  public native int size();

  @Override
  public void push_back(@ByVal NSlaveAccount account) {

  }
}
