/*
 * Wraps a native event whose payload is a slave notification and reports that payload through the
 * generic native-event interface.
 */
package cz.obrirel.emailclient.core.jni.events;

import cz.obrirel.emailclient.core.jni.wraptools.events.INativeEvent;
import cz.obrirel.emailclient.core.jni.wraptools.events.NBaseEvent;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("WrapTools::Events::TEvent<EmailApp::Events::CSlaveNotification>")
@Platform(include = {"SEmailKitNative/submodules/WrapTools/TEvent.h", "SEmailKitNative/Events/CSlaveNotification.h"}, library = "nativeapp_jni")
public class NSlaveNotificationEvent extends NBaseEvent implements INativeEvent<NSlaveNotification> {

  // Fetches a new by-value copy through getLastInvokeValue on every call, so repeated calls return
  // separate Java objects.
  @Override
  public NSlaveNotification getValue() {
    return getLastInvokeValue();
  }

  private native @ByVal NSlaveNotification getLastInvokeValue();
}
