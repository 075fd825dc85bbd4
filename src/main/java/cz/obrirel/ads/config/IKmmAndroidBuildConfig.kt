/*
 * Builds a Dalvik-style user agent string for Android and tags it with the library name and
 * version.
 */
package cz.obrirel.ads.config

import android.os.Build

interface IKmmAndroidBuildConfig : IKmmBuildConfig {
    override val userAgent: String
        get() {
            val result = StringBuilder()
            result.append("Dalvik/")
            result.append(System.getProperty("java.vm.version")) // such as 1.1.0
            result.append(" (")
            result.append("Linux; U; Android ")
            val version = Build.VERSION.RELEASE // "1.0" or "3.4b5"
            result.append(if (version.isNotEmpty()) version else "1.0")
            // The model is added only when the codename is REL, so preview builds leave it out.
            if ("REL" == Build.VERSION.CODENAME) {
                // add the model for release builds
                val model = Build.MODEL
                if (model.isNotEmpty()) {
                    result.append("; ")
                    result.append(model)
                }
            }
            val id = Build.ID // "MASTER" or "M4-rc20"
            if (id.isNotEmpty()) {
                result.append(" Build/")
                result.append(id)
            }
            // For example, VM 2.1.0, release 14, model X1 and build ID AB12 give "Dalvik/2.1.0
            // (Linux; U; Android 14; X1 Build/AB12; kmm-sznadvert/1.4.3)".
            result.append("; kmm-sznadvert/1.4.3)")
            return result.toString()
        }
}
