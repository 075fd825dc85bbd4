/*
 * Static native helpers from CTemplateWorkarounds that take a StringPair by reference and return
 * its first or second string, converted to a Java String; StringPair's getters are built on them.
 */
package cz.obrirel.emailclient.core.jni.datatype;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("CTemplateWorkarounds")
@Platform(library = "nativeapp_jni", include = "Android/CTemplateWorkarounds.h")
public class TemplateWorkarounds extends NPointer {
    @StdString
    public native static String getFirst(@ByRef StringPair pair);

    @StdString
    public native static String getSecond(@ByRef StringPair pair);
}
