/*
 * Wraps a native C++ vector of account-info objects for Java through JavaCPP, with native
 * read-by-index, size and append methods from the nativeapp_jni library.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NAccountInfo;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("std::vector<EmailApp::Account::CAccountInfo>")
@Platform(include = {"SEmailKitNative/Account/CAccountInfo.h"}, cinclude = {"vector", "memory"}, library = "nativeapp_jni")
public class NAccountInfoVector extends NPointer implements NMutableStdVector<NAccountInfo> {

  // Creates the empty native vector that the other methods act on.
  public NAccountInfoVector() {
    allocate();
  }
  
  private native void allocate();
  
  // Returns a copy of element i, which must lie in 0..size()-1.
  @Override
  public @ByVal
  native NAccountInfo at(int i);

  @Override
  public native int size();

  @Override
  public native void push_back(@ByVal NAccountInfo account);
}
