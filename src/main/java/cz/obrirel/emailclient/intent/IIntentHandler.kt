package cz.obrirel.emailclient.intent

import android.content.Context
import android.content.Intent

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.core.jni.data.NMessage
import cz.obrirel.emailclient.core.jni.data.NMessageId
import cz.obrirel.emailclient.emaildetail.data.toMessageHeaderData
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.kexts.putInbox
import cz.obrirel.emailclient.kexts.putMessageId

interface IIntentHandler {
	/**
	 * Handles given intent.
	 *
	 * @param intent Given intent
	 * @param onIntentHandled Callback that should be called when intent is handled.
	 */
	fun handleIntent(intent: Intent, onIntentHandled: () -> Unit)

	companion object {
		const val ACTION_OPEN_MESSAGE = "openMessage"
		const val ACTION_OPEN_MESSAGE_BY_ID = "openMessageById"
		const val ACTION_OPEN_FOLDER = "openFolder"
		const val ACTION_REQUEST_LOGIN = "requestLogin"
		const val ACTION_WRITE_MESSAGE = "writeMessage"

		const val EXTRA_MESSAGE_ID = "messageId"
		const val EXTRA_FOLDER_ID = "folderId"
		const val EXTRA_MESSAGE_HEADER_DATA = "messageHeaderData"
		const val EXTRA_CLEAR_BACKSTACK = "clearBackstack"

		const val SCHEME_MAILTO = "mailto"

		// A mailto scheme is accepted under any action, e.g. a VIEW intent for mailto:someone.
		fun canHandleIntent(intent: Intent): Boolean {
			return when (intent.action) {
				ACTION_OPEN_MESSAGE,
				ACTION_OPEN_MESSAGE_BY_ID,
				ACTION_OPEN_FOLDER,
				ACTION_WRITE_MESSAGE,
				ACTION_REQUEST_LOGIN,
				Intent.ACTION_SEND,
				Intent.ACTION_SENDTO,
				Intent.ACTION_SEND_MULTIPLE -> true
				else -> SCHEME_MAILTO == intent.scheme
			}
		}

		// Read on every call, so a configuration change applies to intents built afterwards.
		private val intentActivityClass get() = EmailClientApplication.configuration.getIntentHandlingActivity()

		/**
		 * @param context Particular context for usage creation.
		 * @param inbox  Which account this message comes from
		 * @param message Message that should be "opened" with intent
		 */
		fun createOpenMessageIntent(context: Context,
									inbox: Inbox,
									message: NMessage,
									clearBackstack: Boolean = true
		): Intent {
			// Carries both the id and the header data, so the receiver can show the header before
			// the message itself loads.
			return Intent(context, intentActivityClass).apply {
				action = ACTION_OPEN_MESSAGE
				putInbox(inbox)
				putExtra(EXTRA_CLEAR_BACKSTACK, clearBackstack)
				putMessageId(EXTRA_MESSAGE_ID, message.messageId)
				putExtra(EXTRA_MESSAGE_HEADER_DATA, message.toMessageHeaderData())
			}
		}

		/**
		 * @param context Particular context for usage creation.
		 * @param inbox Which account this message comes from
		 * @param messageId  Message id that should be "opened" with intent, may be null
		 */
		fun createOpenMessageByIdIntent(context: Context,
										inbox: Inbox,
										messageId: NMessageId?,
										clearBackstack: Boolean = true
		): Intent {
			// With a null id no message-id extra is added, leaving the receiver to decide what to
			// open.
			return Intent(context, intentActivityClass).apply {
				action = ACTION_OPEN_MESSAGE_BY_ID
				putInbox(inbox)
				putExtra(EXTRA_CLEAR_BACKSTACK, clearBackstack)
				if (messageId != null) {
					putMessageId(EXTRA_MESSAGE_ID, messageId)
				}
			}
		}

		/**
		 * @param context Particular context for usage creation.
		 * @param inbox Which account this folder comes from
		 * @param folderId Folder that should be "opened" with intent
		 */
		fun createOpenFolderIntent(context: Context,
								   inbox: Inbox,
								   folderId: Int,
								   clearBackstack: Boolean = true
		): Intent {
			// The folder id is stored as a plain Int extra next to the inbox.
			return Intent(context, intentActivityClass).apply {
				action = ACTION_OPEN_FOLDER
				putInbox(inbox)
				putExtra(EXTRA_FOLDER_ID, folderId)
				putExtra(EXTRA_CLEAR_BACKSTACK, clearBackstack)
			}
		}

		/**
		 * @param context Particular context for usage creation.
		 * @param inbox Which account this message comes from
		 */
		fun createRequestLoginIntent(context: Context, inbox: Inbox): Intent {
			// Login and write intents carry only the inbox, with no back-stack flag.
			return Intent(context, intentActivityClass).apply {
				action = ACTION_REQUEST_LOGIN
				putInbox(inbox)
			}
		}

		/**
		 * @param context Particular context for usage creation.
		 * @param inbox Which account this message comes from
		 */
		fun createWriteMessageIntent(context: Context, inbox: Inbox): Intent {
			return Intent(context, intentActivityClass).apply {
				action = ACTION_WRITE_MESSAGE
				putInbox(inbox)
			}
		}
	}
}
