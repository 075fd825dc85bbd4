/*
 * Wraps a native C++ vector of account objects for Java through JavaCPP; elements are read by
 * index, counted and appended by native calls into the nativeapp_jni library.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NAccount;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("std::vector<EmailApp::Account::CAccount>")
@Platform(include = {"SEmailKitNative/Account/CAccount.h"}, cinclude = {"vector", "memory"}, library = "nativeapp_jni")
public class NAccountVector extends NPointer implements NMutableStdVector<NAccount> {

  // Creates the empty native vector that the other methods act on.
  public NAccountVector() {
    allocate();
  }

  private native void allocate();

  @Override
  public @ByVal
  native NAccount at(int i);


  @Override
  public native int size();

  @Override
  public native void push_back(@ByVal NAccount account);
}
