/*
 * Builds a Dalvik-style user-agent string from the VM version and Build fields, once, when
 * USER_AGENT is initialized.
 */
package cz.obrirel.ads;

import android.os.Build;

public interface UserAgentUtils {
    static String getDefaultUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(System.getProperty("java.vm.version"));
        result.append(" (Linux; U; Android ");

        String version = Build.VERSION.RELEASE;
        // An empty release string falls back to 1.0.
        result.append(version.length() > 0 ? version : "1.0");

        // The model is added only for release builds, whose codename is REL.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }

        String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append("; lib-sznadvert/8.4.0)");
        return result.toString();
    }

    String USER_AGENT = getDefaultUserAgent();
}
