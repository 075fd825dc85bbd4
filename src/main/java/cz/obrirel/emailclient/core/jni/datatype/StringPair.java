/*
 * Wraps a native std::pair of two std::string values. The constructor converts both Java strings
 * and builds the pair, and the two getters read its halves through static native helpers in
 * TemplateWorkarounds, which take this pair by reference.
 */
package cz.obrirel.emailclient.core.jni.datatype;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@Name("std::pair<std::string, std::string>")
@Platform(library = "nativeapp_jni", cinclude = "utility")
public class StringPair extends NPointer {

    public native void allocate(@StdString String first, @StdString String second);

    public StringPair(String first, String second) {
        allocate(first, second);
    }

    @StdString
    public String getFirst() {
        return TemplateWorkarounds.getFirst(this);
    }

    @StdString
    public String getSecond() {
        return TemplateWorkarounds.getSecond(this);
    }
}
