/*
 * Checked exception that keeps a native result's exception type and message as separate fields.
 */
package cz.obrirel.emailclient.core.jni.common;

public class NativeResultException extends Exception {

	public final GenericResult.ExceptionType exceptionType;
	
	public final String message;
	
	public NativeResultException(GenericResult.ExceptionType exceptionType, String message) {
		// Combined text reads e.g. "TimeoutException - timed out".
		super(exceptionType +" - "+message);
		this.exceptionType = exceptionType;
		this.message = message;
	}
	
	
}
