/*
 * Wraps the native outcome of NSyncController.sync. It exposes a result type as an int matching
 * the constants here, plus a log string converted from std::string. toString combines both into a
 * readable line.
 */
package cz.obrirel.emailclient.core.jni.sync;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.util.JniUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("EmailApp::Sync::CSyncResult")
@Platform(include = "SEmailKitNative/Sync/Synchronizer/CSyncResult.h",
        library = JniUtils.JNI_LIBRARY_NAME)
public class SyncResult extends NPointer {

    /**
     * Source-only marker for ints holding SUCCESS, AUTH_ERROR or ERROR.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncResultType {}
    public static final int SUCCESS = 0;
    public static final int AUTH_ERROR = 1;
    public static final int ERROR = 2;

    @Cast("int")
    public native int getResultType();

    @StdString
    public native String getLog();

    /**
     * Maps a result code to its constant name. Any other value gives an empty string, so code 5
     * prints as "type=".
     */
    private String typeToString(@SyncResultType int type) {
        switch (type) {
            case SUCCESS: return "SUCCESS";
            case AUTH_ERROR: return "AUTH_ERROR";
            case ERROR: return "ERROR";
            default: return "";
        }
    }

    @Override
    public String toString() {
        // Each call queries both native getters, yielding text such as SyncResult{type=AUTH_ERROR,
        // log=<native log>}.
        final StringBuilder builder = new StringBuilder();

        builder.append("SyncResult{");
        builder.append("type=").append(typeToString(getResultType()));
        builder.append(", log=").append(getLog());
        builder.append('}');

        return builder.toString();
    }

}
