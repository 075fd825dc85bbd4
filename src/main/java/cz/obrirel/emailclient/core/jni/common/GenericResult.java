/*
 * Java view of a native result that carries either data or an exception, bound through JavaCPP.
 * Callers check isOk, then read getData from a typed subclass or inspect the failure through
 * getException and getExceptionType, which turns the native integer code into the ExceptionType
 * enum by ordinal.
 */
package cz.obrirel.emailclient.core.jni.common;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.SharedPtr;

@SuppressWarnings({"unused", "RedundantSuppression", "BooleanMethodIsAlwaysInverted", "unused", "UnusedReturnValue"})
@Name("EmailApp::CResult")
@Platform(include = "SEmailKitNative/Common/TResult.h", library = "nativeapp_jni")
public class GenericResult<T> extends NPointer {

	@SharedPtr
	public native StdException getException();

	public GenericResult.ExceptionType getExceptionType() {
		return GenericResult.ExceptionType.fromNative(getNativeExceptionType());
	}

	@Cast("int")
	@Name("getExceptionType")
	private native int getNativeExceptionType();

	public native boolean isOk();

	// The base class has no typed accessor and returns null; the typed result subclasses override
	// this with a native or boxing getter.
	public T getData() {
		return null;
	}

	/**
	 * Mirror of the native C++ exception types.
	 */
	public enum ExceptionType {
		None,
		StdException,
		RuntimeError,
		LogicError,
		EmailAppException,
		NotImplementedException,
		IllegalArgumentException,
		EmailSizeExceeded,
		StatusException,
		FrpcException,
		NetException,
		TimeoutException,
		OperationCanceledException,
		KeyNotFoundException,
		WrongTypeException,
		SyncErrorException,
		AuthException,
		StdExceptionWrapper,
		Unknown;

		/**
		 * Returns the corresponding enum for native values.
		 * @param nativeValue int
		 * @return ExceptionType
		 */
		public static ExceptionType fromNative(int nativeValue) {
			ExceptionType[] values = values();
			// Enum order must match the native numbering; codes at or past the array length, e.g.
			// 19 or more for these 19 constants, fall back to Unknown.
			if (nativeValue < values.length) {
				return values[nativeValue];
			}
			return Unknown;
		}
	}
}
