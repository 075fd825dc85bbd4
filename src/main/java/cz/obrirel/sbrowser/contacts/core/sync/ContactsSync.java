/*
 * Backs up the signed-in user's contacts to a remote sync tree and restores them, using OkHttp
 * clients with a 15 s connect timeout, a 60 s read timeout and redirects turned off. getContacts
 * fetches the whole tree with a fullsync GET. It rebuilds a ContactsExport from the tree's first
 * item and that item's children. putContacts first wipes the tree through delete, then PUTs one
 * parent key holding the accounts export, then uploads the contacts under it in adaptive batches,
 * each contact linked to the one before. The Async variants run the same calls off the main thread
 * and pass the result or exception to a ReturnListener.
 */
package cz.obrirel.sbrowser.contacts.core.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.obrirel.auth.SznAuthMethod;
import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory;
import cz.obrirel.sbrowser.contacts.core.helper.LoadingProgress;
import cz.obrirel.sbrowser.contacts.core.model.ContactRaw;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;
import cz.obrirel.sbrowser.helper.RunnableParam;
import cz.obrirel.sbrowser.synchro.account.ScopeFactory;
import cz.obrirel.sbrowser.synchro.hal.HalItem;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.synchro.hal.HalTreeConverter;
import cz.obrirel.sbrowser.user.UserProvider;

import java.net.HttpURLConnection;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


public class ContactsSync {
	/** The backup tree of the sync service; a setting, so that a run can point it at another host. */
	public static String CONTACTS_TREE = "https://sync.backup.example:443/contacts_backup_2";
	/**
	 * Prefix of the parent key; putContacts appends a random UUID, so each upload creates a new
	 * parent key.
	 */
	private static final String BACKUP_PARENT_KEY = "backup_parent";
	/**
	 * Bounds for the batch size in putContacts: it halves down to 1 on server errors and doubles
	 * back up to at most 20.
	 */
	private static final int BATCH_MIN_SIZE = 1;
	private static final int BATCH_MAX_SIZE = 20;
	/**
	 * Timeouts in milliseconds, applied to every client built here.
	 */
	private static final int READ_TIMEOUT = 60000;
	private static final int CONNECTION_TIMEOUT = 15000;

	private static void debugLog(String log) {
		// Debug logging is disabled.
	}


	/**
	 * Sends a DELETE for the whole contacts tree and returns the raw response without checking its
	 * status; the caller owns the response and must close it. Throws when no user is signed in.
	 */
	@WorkerThread
	public static Response delete() throws Exception {
		SznUser account = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
		if (account == null) throw new Exception("No account");

		OkHttpClient client = cz.obrirel.sbrowser.common.network.OkHttpClientFactory.create(account, ScopeFactory.createScopes("r:sync"), SznAuthMethod.DsCookie).newBuilder()
				.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
				.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
				.followRedirects(false)
				.build();

		Call call = client.newCall(new Request.Builder()
				.delete()
				.url(CONTACTS_TREE)
				.build());

		return FirebasePerfOkHttpClient.execute(call);
	}

	/**
	 * Runs delete on a background thread; the listener gets the unclosed response or the thrown
	 * exception.
	 */
	public static void deleteAsync(ReturnListener<Response> returnListener) {
		Async.runAsync(new ThrowingFunction<Response>() {
			@Override public Response invokeOrThrow() throws Exception {
				return ContactsSync.delete();
			}
		}, returnListener);
	}


	/**
	 * Downloads the backup with a blocking GET carrying op=fullsync. A 404 means nothing has been
	 * saved yet and yields an empty export. Any status other than 200 or 404 closes the response
	 * and throws with its code and message.
	 */
	@WorkerThread
	public static ContactsExport getContacts() throws Exception {
		SznUser account = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
		if (account == null) {
			throw new Exception("No account");
		}

		OkHttpClient client = OkHttpClientFactory.create(account,
				ScopeFactory.createScopes("r:sync", "r:ucet", "pwd-manager"), SznAuthMethod.DsCookie)
				.newBuilder()
				.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
				.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
				.followRedirects(false)
				.build();

		// HttpUrl.parse returns null for a malformed address, so CONTACTS_TREE must be a valid
		// http or https URL here.
		HttpUrl url = HttpUrl.parse(CONTACTS_TREE).newBuilder()
				.addQueryParameter("op", "fullsync")
				.build();

		Call call = client.newCall(new Request.Builder()
				.addHeader("Accept", "application/hal+json")
				.addHeader("Content-Type", "application/json; charset=utf-8")
				.get()
				.url(url)
				.build());

		Response response = FirebasePerfOkHttpClient.execute(call);
		switch (response.code()) {
			case 404:
				// Contacts not backed up yet => empty contacts
				response.close();
				return new ContactsExport();

			case 200:
				// Reading the body with string() consumes and closes it, so this branch needs no
				// explicit close.
				HalTree halTree = HalTreeConverter.parseSafely(response.body().string());

				Gson gson = new GsonBuilder().serializeNulls().create();
				ContactsExport contactsExport = new ContactsExport();
				if (halTree.items.isEmpty()) {
					return contactsExport;
				}

				// Only the first top-level item is read, matching what putContacts writes: one
				// parent key whose value holds accountsExport and whose children are the contacts.
				HalItem treeBackupParent = halTree.items.get(0);
				contactsExport.accountsExport = gson.fromJson(treeBackupParent.value.getAsJsonObject("accountsExport"), ContactsExport.AccountsExport.class);
				// A parent without an accountsExport object counts as no backup, and its children
				// are ignored.
				if (contactsExport.accountsExport == null) {
					return new ContactsExport();
				}

				for (HalItem item : treeBackupParent.items) {
					// Each child value becomes one ContactRaw, kept in the order the server
					// returns them.
					contactsExport.contactRaws.add(gson.fromJson(item.value, ContactRaw.class));
				}
				return contactsExport;
			default:
				response.close();
				throw new Exception("FULLSYNC failed - " + response.code() + ", " + response.message());
		}
	}

	/**
	 * Runs getContacts on a background thread and hands the export or the exception to the
	 * listener.
	 */
	public static void getContactsAsync(ReturnListener<ContactsExport> returnListener) {
		Async.runAsync(new ThrowingFunction<ContactsExport>() {
			@Override public ContactsExport invokeOrThrow() throws Exception {
				return ContactsSync.getContacts();
			}
		}, returnListener);
	}


	/**
	 * Replaces the whole backup with contactsExport. Returns silently when no user is signed in,
	 * reports progress 0 of n before any request, and throws at the first failed step.
	 * accountsExport must be non-null, because its timestamp is sent as client_time on every key.
	 */
	@WorkerThread
	public static void putContacts(@NonNull ContactsExport contactsExport, @Nullable RunnableParam<LoadingProgress> progressListener) throws Exception {
		SznUser account = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
		if (account == null) return;

		OkHttpClient client = cz.obrirel.sbrowser.common.network.OkHttpClientFactory.create(account, ScopeFactory.createScopes("r:sync"), SznAuthMethod.DsCookie).newBuilder()
				.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
				.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
				.followRedirects(false)
				.build();

		int contactsSize = contactsExport.contactRaws.size();

		int currentIndex = 0;
		if (progressListener != null) {
			progressListener.setParam(new LoadingProgress(currentIndex, contactsSize));
			progressListener.run();
		}

		Response response;

		// The old tree is removed first. A 404 only means there was nothing to delete, so it is
		// accepted like a success. Checking the code after close is fine, because the status lives
		// on the response, not on its body.
		response = ContactsSync.delete();
		response.close();

		if (!response.isSuccessful() && response.code() != HttpURLConnection.HTTP_NOT_FOUND) {
			throw new Exception("DELETE failed - " + response.code() + ", " + response.message());
		}

		Gson gson = new GsonBuilder().serializeNulls().create();
		Call call;
		RequestBody body;

		// Send parent.

		JsonObject jsonBackupParentRequest = new JsonObject();
		JsonArray jsonBackupParent = new JsonArray();
		jsonBackupParentRequest.add("keys", jsonBackupParent);

		JsonObject jsonBackupParentKey = new JsonObject();
		// The parent key has no parent and no predecessor, which makes it the root; every contact
		// below points to it through parent_key.
		String key = BACKUP_PARENT_KEY + UUID.randomUUID().toString();
		jsonBackupParentKey.addProperty("key", key);
		jsonBackupParentKey.addProperty("parent_key", (String) null);
		jsonBackupParentKey.addProperty("predecessor_key", (String) null);
		jsonBackupParentKey.addProperty("client_time", contactsExport.accountsExport.timestamp);

		JsonElement valueRoot = gson.toJsonTree(contactsExport.accountsExport);
		JsonObject value = new JsonObject();
		value.add("accountsExport", valueRoot);
		jsonBackupParentKey.add("value", value);

		jsonBackupParent.add(jsonBackupParentKey);

		body = RequestBody.create(MediaType.parse("application/json"), jsonBackupParentRequest.toString());

		call = client.newCall(new Request.Builder()
				.addHeader("Accept", "application/hal+json")
				.addHeader("Content-Type", "application/json; charset=utf-8")
				.put(body)
				.url(CONTACTS_TREE)
				.build());
		response = FirebasePerfOkHttpClient.execute(call);
		response.close();

		if (!response.isSuccessful()) {
			throw new Exception("PUT failed - " + response.code() + ", " + response.message());
		}
		debugLog("Parent sent - OK");


		// batchSize is the current cap, successfulRequests counts successes in a row since the
		// last size change, and predecessorKey chains each contact to the previous one so the tree
		// keeps their order.
		int batchSize = BATCH_MAX_SIZE;
		int successfulRequests = 0;
		JsonObject jsonContactRawRequest = new JsonObject();
		JsonArray jsonContactRawParentArray = new JsonArray();
		jsonContactRawRequest.add("keys", jsonContactRawParentArray);

		debugLog("Sending raws (batchSize=" + batchSize + ", " + contactsExport.contactRaws.size() + " contacts left)");
		int index = 0;
		int batchCount = 0;
		String predecessorKey = null;
		// The size is re-read on each pass because index can move backwards after a failed batch.
		// With no contacts, only the parent is sent.
		while (index < contactsExport.contactRaws.size()) {
			ContactRaw contactRaw = contactsExport.contactRaws.get(index);
			JsonObject jsonContactRawKey = new JsonObject();
			// The contact id serves as this contact's key and as the next contact's
			// predecessor_key.
			String currentKey = String.valueOf(contactRaw.id);
			jsonContactRawKey.addProperty("key", currentKey);
			jsonContactRawKey.addProperty("parent_key", key);
			jsonContactRawKey.addProperty("predecessor_key", predecessorKey);
			jsonContactRawKey.addProperty("client_time", contactsExport.accountsExport.timestamp);
			JsonElement jsonRawContact = gson.toJsonTree(contactRaw);
			jsonContactRawKey.add("value", jsonRawContact);
			// That should be predecessorKey in the next iteration!
			predecessorKey = currentKey;
			jsonContactRawParentArray.add(jsonContactRawKey);
			batchCount++;
			index++;

			// The batch keeps filling until it reaches batchSize or the last contact is added. For
			// example, 45 contacts at size 20 go out as 20, 20 and 5.
			if (batchCount < batchSize && index < contactsExport.contactRaws.size()) {
				continue;
			}

			body = RequestBody.create(MediaType.parse("application/json"), jsonContactRawRequest.toString());
			call = client.newCall(new Request.Builder()
					.addHeader("Accept", "application/hal+json")
					.addHeader("Content-Type", "application/json; charset=utf-8")
					.put(body)
					.url(CONTACTS_TREE)
					.build());
			response = FirebasePerfOkHttpClient.execute(call);
			response.close();

			// On a 5xx the batch is resent smaller: index steps back over it, and predecessorKey
			// goes back to the id of the contact just before it, or null at the start. Halving
			// with rounding gives 20, 10, 5, 3, 2, 1. At size 1 a 5xx is no longer retried and
			// reaches the throw below.
			if (response.code() >= 500 && batchSize > BATCH_MIN_SIZE) {
				// Try again with smaller size
				debugLog("Batch sent - ERROR (batchSize=" + batchSize + ")");
				index -= batchCount;
				predecessorKey = index > 0 ? String.valueOf(contactsExport.contactRaws.get(index - 1).id) : null;
				batchSize = Math.round(batchSize / 2f);
				if (batchSize < BATCH_MIN_SIZE) {
					batchSize = BATCH_MIN_SIZE;
				}
				successfulRequests = 0;

				debugLog("Reducing batch size (batchSize=" + batchSize + ")");
			} else if (response.isSuccessful()) {
				debugLog("Batch sent - OK (batchSize=" + batchSize + ", " + (contactsExport.contactRaws.size() - index) + " contacts left)");
				successfulRequests++;

				// Two successes in a row at the same size double it, capped at 20, and restart the
				// count. For example, 3 becomes 6 and 10 becomes 20.
				if (successfulRequests > 1 && batchSize < BATCH_MAX_SIZE) {
					batchSize *= 2;
					if (batchSize > BATCH_MAX_SIZE) {
						batchSize = BATCH_MAX_SIZE;
					}
					successfulRequests = 0;

					debugLog("Increasing batch size (batchSize=" + batchSize + ")");
				}

				// Progress counts only contacts from accepted batches; a batch that is being
				// retried is not counted.
				if (progressListener != null) {
					progressListener.setParam(new LoadingProgress(index, contactsSize));
					progressListener.run();
				}
			} else {
				throw new Exception("PUT failed - " + response.code() + ", " + response.message());
			}

			// A fresh request is built for the next batch, whether this one succeeded or is being
			// retried, so no keys carry over.
			jsonContactRawRequest = new JsonObject();
			jsonContactRawParentArray = new JsonArray();
			jsonContactRawRequest.add("keys", jsonContactRawParentArray);
			batchCount = 0;
		}

		debugLog("DONE");
	}

	/**
	 * Runs putContacts on a background thread; the listener gets null on success or the thrown
	 * exception.
	 */
	public static void putContactsAsync(@NonNull ContactsExport contactsExport, @Nullable RunnableParam<LoadingProgress> progressListener, ReturnListener<Void> returnListener) {
		Async.runAsync(new ThrowingFunction<Void>() {
			@Override public Void invokeOrThrow() throws Exception {
				ContactsSync.putContacts(contactsExport, progressListener);
				return null;
			}
		}, returnListener);
	}
}
