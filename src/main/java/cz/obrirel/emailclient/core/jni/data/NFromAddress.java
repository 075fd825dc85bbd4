package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * Information about an email address that can be used in the From header.
 */
@Name("EmailApp::Data::CFromAddress")
@Platform(include = "SEmailKitNative/Data/CFromAddress.h", library = "nativeapp_jni")
public class NFromAddress extends NPointer {

	/**
	 * This from address as string.
	 */
	@StdString
	public native String getEmail();

	/**
	 * Name part of this from address.
	 */
	@StdString
	public native String getName();

	/**
	 * Returns time when this FROM address was created.
	 */
	public native long getCreated();

	/**
	 * Returns true when this address is validated.
	 */
	public native boolean isValidated();

	/**
	 * Each field is a separate native call on this object. The created time is printed as the raw
	 * long.
	 */
	@Override
	public String toString() {
		return new StringBuilder("NFromAddress{")
				.append("email=").append(this.getEmail())
				.append(", name=").append(this.getName())
				.append(", created=").append(this.getCreated())
				.append(", validated=").append(this.isValidated())
				.append("}")
				.toString();
	}
}
