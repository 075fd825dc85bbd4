package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * Wrapper for info about the from addresses which can be sent from an inbox
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("EmailApp::Data::CInboxFromAddressConfig")
@Platform(include = "SEmailKitNative/Data/CInboxFromAddressConfig.h", library = "nativeapp_jni")
public class NInboxFromAddressConfig extends NPointer {

	/**
	 * Gets main address of this inbox.
	 * return the main information about this inbox's address
	 */
	@ByVal
	public native NFromAddress getMainAddress();

	/**
	 * Gets default address for this inbox.
	 *
	 * @return the default address information
	 */
	@ByVal
	public native NFromAddress getDefaultAddress();

	/**
	 * Get from addresses that can be used with this inbox.
	 *
	 * @return vector of from address information
	 */
	@ByVal
	public native NFromAddressVector getAddresses();


	// Every part is a native call. Both addresses are fetched by value, and the address vector is
	// fetched only to print its size.
	@Override
	public String toString() {
		return new StringBuilder("NInboxFromAddressConfig")
				.append("{")
				.append("main=").append(this.getMainAddress().toString())
				.append(", default=").append(this.getDefaultAddress().toString())
				.append(", addresses.size=").append(this.getAddresses().size())
				.append("}")
				.toString();
	}
}
