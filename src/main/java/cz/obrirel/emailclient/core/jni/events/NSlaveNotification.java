/*
 * Wraps a native slave-notification object and gives Java copies of its account and of its vector
 * of accounts.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.account.NAccount;
import cz.obrirel.emailclient.core.jni.data.NAccountVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("EmailApp::Events::CSlaveNotification")
@Platform(include = {"SEmailKitNative/Events/CSlaveNotification.h"}, library = "nativeapp_jni")
public class NSlaveNotification extends NPointer {

  // Returns the accounts as a by-value copy; the vector holds account objects, not slave-account
  // objects.
  public @ByVal
  native NAccountVector getSlaves();

  public @ByVal
  native NAccount getAccount();
}
