/*
 * JavaCPP binding of an attachment held through a native shared pointer; each getter and setter
 * reaches the wrapped object via get()->. Instances are built empty or from a full field list.
 * Stage and type cross to native code as integers and are converted through the nested enums by
 * ordinal. equals decides identity from local ID, then content hash, then file name.
 */
package cz.obrirel.emailclient.core.jni.data;

import android.text.TextUtils;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.ByVal;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

@SuppressWarnings({"unused", "ClassCanBeRecord"})
@Name("SharedPtr<EmailApp::Data::CAttachment>")
@Platform(include = {"SEmailKitNative/Data/CAttachment.h", "Android/SharedPtr.h"}, library = "nativeapp_jni")
public class NAttachment extends NPointer {

	// Allocates a native attachment with no field values supplied.
	public NAttachment() {
		allocate();
	}

	private native void allocate();

	// Argument order must match the native constructor exactly; stage travels as its ordinal, cast
	// to the native stage enum.
	private native void allocate(
			long localId,
			@StdString String contentId,
			@StdString String disposition,
			int number,
			@StdString String filename,
			@StdString String mimeType,
			long messageLocalId,
			@StdString String uri,
			@StdString String hash,
			boolean downloaded,
			long size,
			long originMessageId,
			@Cast("EmailApp::Data::EAttachmentStage") int stage,
			boolean isReferenced,
			int originMessageNumber,
			long messageRemoteId,
			boolean isZombie
	);

	// The get()-> prefix dereferences the shared pointer so the call lands on the wrapped
	// attachment object.
	@Name("get()->getContentId")
	@StdString
	public native String getContentId();

	@Name("get()->getDisposition")
	@StdString
	public native String getDisposition();

	@Name("get()->getFilename")
	@StdString
	public native String getFilename();

	@Name("get()->getHash")
	@StdString
	public native String getHash();

	@Name("get()->getLocalId")
	public native long getLocalId();

	// Returned by value, so the caller gets its own native message-ID copy rather than a view into
	// the attachment.
	@ByVal
	@Name("get()->getMessageId")
	public native NMessageId getMessageId();

	@Name("get()->getMessageLocalId")
	public native long getMessageLocalId();

	@Name("get()->getMessageRemoteId")
	public native long getMessageRemoteId();
	
	@Name("get()->getMimeType")
	@StdString
	public native String getMimeType();

	@Name("get()->getNumber")
	public native int getNumber();

	@Name("get()->getOriginMessageId")
	public native long getOriginMessageId();

	@Name("get()->getOriginNumber")
	public native int getOriginNumber();

	@Name("get()->getSize")
	public native long getSize();

	@Name("get()->getUri")
	@StdString
	public native String getUri();

	@Name("get()->isDocument")
	public native boolean isDocument();

	@Name("get()->isDownloaded")
	public native boolean isDownloaded();

	@Name("get()->isImage")
	public native boolean isImage();

	@Name("get()->isReferenced")
	public native boolean isReferenced();

	@Name("get()->isZombie")
	public native boolean isZombie();

	@Name("get()->setDownloaded")
	public native void setDownloaded(boolean isDownloaded);

	@Name("get()->setFilename")
	public native void setFilename(@StdString String filename);

	@Name("get()->setHash")
	public native void setHash(@StdString String hash);

	@Name("get()->setMimeType")
	public native void setMimeType(@StdString String mimeType);

	@Name("get()->setSize")
	public native void setSize(long size);

	@Name("get()->setUri")
	public native void setUri(@StdString String uri);

	@Name("get()->getAttachmentStage")
	public AttachmentStage getAttachmentStage() {
		return AttachmentStage.fromNative(getStage());
	}

	// Raw native stage code; getAttachmentStage maps it to the enum and throws for codes outside
	// it.
	@Cast("int")
	@Name("get()->getStage")
	private native int getStage();

	@Name("get()->setStage")
	private native void setStage(@Cast("EmailApp::Data::EAttachmentStage") int stage);

	// Sends the ordinal, so the Java enum order must stay aligned with the native stage values; a
	// null stage throws NullPointerException before any native call.
	public void setStage(AttachmentStage stage) {
		setStage(stage.ordinal());
	}

	public AttachmentType getAttachmentType() {
		return AttachmentType.fromNative(getNativeAttachmentType());
	}

	@Cast("int")
	@Name("get()->getAttachmentType")
	public native int getNativeAttachmentType();

	public enum AttachmentStage {
		Ready,
		Uploading,
		Removing,
		Error,
		AppendPending;

		/**
		 * Unlike ExceptionType, out-of-range codes are rejected: with five constants, 0 to 4 map
		 * directly, while 5 or -1 throw IllegalArgumentException.
		 */
		public static AttachmentStage fromNative(int nativeValue) {
			AttachmentStage[] values = values();
			if (nativeValue >= 0 && nativeValue < values.length) {
				return values[nativeValue];
			}
			throw new IllegalArgumentException(
					"Native enum out of bounds: " + nativeValue + ", maxValue=" + (values.length - 1)
			);
		}
	}

	public enum AttachmentType {
		Image,
		Pdf,
		Doc,
		Sheet,
		Presentation,
		Video,
		Sound,
		Other;

		/**
		 * Same strict mapping over eight types: 7 yields Other, but 8 throws rather than falling
		 * back to Other.
		 */
		public static AttachmentType fromNative(int nativeValue) {
			AttachmentType[] values = values();
			if (nativeValue >= 0 && nativeValue < values.length) {
				return values[nativeValue];
			}
			throw new IllegalArgumentException(
					"Native enum out of bounds: " + nativeValue + ", maxValue=" + (values.length - 1)
			);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof NAttachment)) {
			return false;
		}
		NAttachment other = (NAttachment) obj;

		String filename = this.getFilename();
		String hash = this.getHash();
		long localId = this.getLocalId();

		// First rule: matching non-negative local IDs mean the same stored attachment, whatever
		// the other fields say.
		if (localId > -1L && localId == other.getLocalId()) {
			return true;
		}
		// Second rule: a non-empty equal hash matches even across different local IDs, e.g. IDs 5
		// and 7 both hashed "abc" compare equal.
		if (!TextUtils.isEmpty(hash) && hash.equals(other.getHash())) {
			return true;
		}
		// Last resort for attachments with neither a local ID nor a hash: both must lack them and
		// share a non-empty file name, otherwise they are unequal.
		return localId < 0
				&& other.getLocalId() < 0
				&& TextUtils.isEmpty(hash)
				&& TextUtils.isEmpty(other.getHash())
				&& !TextUtils.isEmpty(filename)
				&& filename.equals(other.getFilename());
	}

	@Override
	public String toString() {

		// Each field is fetched through a separate native call.
		return new StringBuilder("NAttachment")
				.append("{localId=").append(this.getLocalId())
				.append(", filename=").append(this.getFilename())
				.append(", contentId=").append(this.getContentId())
				.append(", hash=").append(this.getHash())
				.append(", uri=").append(this.getUri())
				.append("}")
				.toString();
	}

	// Public full constructor; it turns the stage into its ordinal for the native allocate
	// overload.
	public NAttachment(long localId, String contentId, String disposition, int number, String filename, String mimeType, long messageLocalId, String uri, String hash, boolean downloaded, long size, long originMessageId, AttachmentStage stage, boolean isReferenced, int originMessageNumber, long messageRemoteId, boolean isZombie) {
		allocate(localId, contentId, disposition, number, filename, mimeType, messageLocalId, uri, hash, downloaded, size, originMessageId, stage.ordinal(), isReferenced, originMessageNumber, messageRemoteId, isZombie);
	}

}
