/*
 * Binding of a native vector of from addresses: the constructor allocates it empty, push_back
 * copies an address in by value, at copies one out, and size reports the count.
 */
package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;
import cz.obrirel.emailclient.core.jni.vector.NMutableStdVector;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("std::vector<EmailApp::Data::CFromAddress>")
@Platform(cinclude = {"vector"}, include = "SEmailKitNative/Data/CFromAddress.h", library = "nativeapp_jni")
public class NFromAddressVector extends NPointer implements NMutableStdVector<NFromAddress> {

	public NFromAddressVector() {
		allocate();
	}

	private native void allocate();

	@Override
	@ByVal
	public native NFromAddress at(int index);

	@Override
	public native void push_back(@ByVal NFromAddress from_address);

	@Override
	public native int size();

}
