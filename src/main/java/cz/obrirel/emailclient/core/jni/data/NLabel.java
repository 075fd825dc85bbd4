package cz.obrirel.emailclient.core.jni.data;

import cz.obrirel.emailclient.core.jni.NPointer;

import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.StdString;

/**
 * Native representation of a folder or message label.
 *
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
@Name("EmailApp::Data::CLabel")
@Platform(include = "SEmailKitNative/Data/CLabel.h", library = "nativeapp_jni")
public class NLabel extends NPointer {

	/**
	 * Built-in message label - inbox.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int FOLDER_ID_INBOX = 0x0102;

	/**
	 * Built-in message label - virtual unread folder.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int FOLDER_ID_VIRTUAL_UNREAD = 0x0103;

	/**
	 * Built-in message label - drafts.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int FOLDER_ID_DRAFTS = 0x010A;

	/**
	 * Built-in message label - sent.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int FOLDER_ID_SENT = 0x0106;

	/**
	 * Built-in message label - archive.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int FOLDER_ID_ARCHIVE = 0x0116;

	/**
	 * Built-in message label - system label for marked messages.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int LABEL_ID_MARKED = 0x0112;

	/**
	 * Built-in message label - spam.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int FOLDER_ID_SPAM = 0x011A;

	/**
	 * Built-in message label - trash.
	 *
	 * @see NLabel#isBuiltIn()
	 */
	public final static int FOLDER_ID_TRASH = 0x011E;

	/**
	 * Label type indicating a user folder.
	 *
	 * @see NLabel#getType()
	 */
	public final static String TYPE_FOLDER = "folder";
	/**
	 * Label type indicating a user message label.
	 *
	 * @see NLabel#getType()
	 */
	public final static String TYPE_LABEL = "label";
	/**
	 * Label type indicating a user message filer.
	 *
	 * @see NLabel#getType()
	 */
	public final static String TYPE_FILER = "filer";

	/**
	 * Returns name of the folder or message label.
	 */
	@StdString
	public native String getName();

	/**
	 * Returns remote ID of the folder or message label.
	 */
	public native int getRemoteId();

	/**
	 * Returns type of the folder or message label.
	 *
	 * @see NLabel#TYPE_LABEL
	 * @see NLabel#TYPE_FOLDER
	 * @see NLabel#TYPE_FILER
	 */
	@StdString
	public native String getType();

	/**
	 * Returns true if this is a user folder.
	 */
	public native boolean isFolder();

	/**
	 * Returns true if this is a custom label.
	 */
	public native boolean isCustomLabel();

	/**
	 * Returns true if this is a predefined (built-in) folder or message label.
	 */
	public native boolean isBuiltIn();


	/**
	 * Returns 32-bit ARGB color value of background of a message label.
	 */
	public native int getARGBColor();

	/**
	 * Returns 32-bit ARGB color value of text on labels.
	 */
	public native int getTextARGBColor();

	/**
	 * Returns count of all messages in the folder or message label.
	 */
	public native int getMessageCount();

	/**
	 * Returns unread count of all messages in the folder or message label.
	 */
	public native int getUnreadMessageCount();

}
