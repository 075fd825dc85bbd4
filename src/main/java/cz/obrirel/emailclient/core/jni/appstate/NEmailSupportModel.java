/*
 * Reports whether email is supported for an inbox by reading the native support state as an int.
 * The int is then mapped onto a Java enum whose declaration order must match the native values.
 */
package cz.obrirel.emailclient.core.jni.appstate;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

import unnamed.HashUtil;

@Name("EmailApp::AppState::CEmailSupportModel")
@Platform(
        include = "SEmailKitNative/AppState/CEmailSupportModel.h",
        library = "nativeapp_jni"
)
public class NEmailSupportModel extends NPointer {
    /**
     * Ordinals must line up with the native values: 0 is Unknown, 1 is Supported and 2 is
     * Unsupported.
     */
    public enum EmailSupportState {
        Unknown      ,
        Supported    ,
        Unsupported
        ;
        public static EmailSupportState fromNative(int index) {
            EmailSupportState[] enumValues = EmailSupportState.values();

            // Any index outside 0 to 2, such as 3 or -1, throws IllegalArgumentException. Its
            // message ends with the maximum allowed index, 2.
            if (index < 0 || index >= enumValues.length) {
                throw new IllegalArgumentException(HashUtil.describeOutOfBounds(
                        index, "Native enum out of bounds: ", ", maxValue=")
                        .append(enumValues.length - 1).toString());
            }

            return enumValues[index];
        }
    }


    /**
     * Any native value outside the enum's range surfaces as an IllegalArgumentException from this
     * getter.
     */
    public EmailSupportState getEmailSupportState() {
        return EmailSupportState.fromNative(getNativeEmailSupportState());
    }
    public native @Cast("int") @Name("getEmailSupportState") int getNativeEmailSupportState();
}
