package cz.obrirel.sbrowser.synchro.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonSyntaxException;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * Keeps per-tree sync metadata as JSON strings under keys of the form "treeName&userId", together
 * with plain String, Integer and Boolean values, all in one private preferences file.
 */
public class SyncMetaStorage {

	public static final String SP_SYNCHRO_NAME = "sp_synchro";
	private static volatile SyncMetaStorage mInstance;
	private final Gson gson;
	private final SharedPreferences sharedPreferences;

	private SyncMetaStorage(Context context, Gson gson) {
		this.gson = gson;
		sharedPreferences = context.getSharedPreferences(SP_SYNCHRO_NAME, Context.MODE_PRIVATE);
	}

	private String createDefaultConfig(String synchroTreeName) {
		return gson.toJson(new SyncMetaData(synchroTreeName));
	}

	/**
	 * Created lazily, once, from the application context and the application's shared gson
	 * instance.
	 */
	public static SyncMetaStorage getInstance() {
		if (mInstance == null) {
			synchronized (SyncMetaStorage.class) {
				if (mInstance == null) mInstance = new SyncMetaStorage(Application.getAppContext(), Application.getGson());
			}
		}
		return mInstance;
	}

	public void clear() {
		if (sharedPreferences != null) {
			sharedPreferences.edit().clear().apply();
		}
	}

	/**
	 * Getter method for retrieving all the meta data from sharedPreferences
	 *
	 * @param synchroTreeName The name of the synchronization Tree (in order to filter it)
	 * @return Map of key - String, value - SyncMetaData
	 */
	public Map<String, SyncMetaData> getAllMeta(String synchroTreeName) {
		Map<String, ?> allEntries = sharedPreferences.getAll();
		// An empty file gives null, not an empty map, so callers must check for null.
		if (allEntries.isEmpty()) return null;

		HashMap<String, SyncMetaData> retMap = new HashMap<>();
		for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			try {
				// Every entry in the file is parsed, including the plain values written by save.
				// Entries that fail to parse are skipped: JSON syntax errors silently, any other
				// failure with a log line.
				SyncMetaData data = (SyncMetaData) gson.fromJson(entry.getValue().toString(), SyncMetaData.class);
				if (synchroTreeName.equals(data.synchroTreeName)) {
					retMap.put(entry.getKey(), data);
				}
			} catch (JsonSyntaxException er){
				continue;
			} catch (Exception e) {
				Timber.w("SyncMetaStorage, " + entry.getKey() + " " + entry.getValue());
				continue;
			}
		}
		return retMap;
	}

	/**
	 * Getter method for retrieving SyncMetaData object from Json String stored on the sharedPreferences
	 *
	 * @param synchroTreeName The name of the synchronization Tree
	 * @return SyncMetaData object or null
	 */
	public SyncMetaData getMeta(String synchroTreeName, Integer myId) {
		// Must match the key built in saveMeta. For example, tree "bookmarks" and id 42 give
		// "bookmarks&42". A null id gives "bookmarks&null".
		String key = synchroTreeName + "&" + myId;
		// A missing key falls back to default metadata for the tree, which is not written back.
		// The defaults are revision "", lastFullSync 1, lastSync 1 and lastLogoutTime -1.
		return (SyncMetaData) gson.fromJson(sharedPreferences.getString(key, createDefaultConfig(synchroTreeName)), SyncMetaData.class);
	}

	/**
	 * Getter method for synchronization values
	 *
	 * @param key          Key associated with the desired property
	 * @param defaultValue Value that will be used when key is not found - must be one of: String, Integer, Boolean - return value will have this type
	 * @param <T>          Type String, Integer or Boolean
	 * @return Stored value (or fallback to defaultValue)
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key, T defaultValue) {
		// The runtime type of defaultValue picks the getter. A null default matches no branch and
		// throws.
		if (defaultValue instanceof String)
			return (T) sharedPreferences.getString(key, (String) defaultValue);

		if (defaultValue instanceof Integer)
			return (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defaultValue));

		if (defaultValue instanceof Boolean)
			return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defaultValue));

		throw new IllegalArgumentException("only String, Integer and Boolean objects are accepted");
	}

	public void migrate() {
		if (sharedPreferences != null) {
			Map<String, ?> allEntries = sharedPreferences.getAll();
			if (allEntries.isEmpty()) return;

			// Rekeying needs a user id, so with no signed-in user nothing is moved.
			SznUser mUser = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser();
			if (mUser == null) return;

			for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
				// Each entry is moved under its key with "&" and the user id appended, so
				// "bookmarks" becomes "bookmarks&42". Every call rekeys all entries again, so this
				// must run only once per stored set. Values pass through save, which accepts only
				// String, Integer and Boolean.
				sharedPreferences.edit().remove(entry.getKey()).apply();
				save(entry.getKey() + "&" + mUser.getUserId(), entry.getValue());
			}
		}
	}

	/**
	 * Save additional properties for future use
	 *
	 * @param key   Identifier for the desired property
	 * @param value Value - must be one of: String, Integer, Boolean
	 */
	public void save(String key, Object value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();

		if (value instanceof String)
			editor.putString(key, (String) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			throw new IllegalArgumentException("only String, Integer and Boolean objects are accepted");

		editor.apply();
	}

	/**
	 * method for saving stuff for synchronization stuff
	 */
	public void saveLastFullSync(String synchroTreeName, Integer myId, long lastFullSync) {
		// get old
		SyncMetaData data = SyncMetaData.copyOf(getMeta(synchroTreeName, myId));
		data.lastFullSync = lastFullSync;
		saveMeta(data, myId);
	}

	/**
	 * method for saving stuff for synchronization stuff
	 */
	public void saveLastLogout(String synchroTreeName, Integer myId, Long lastLogoutTime) {
		// get old
		SyncMetaData data = SyncMetaData.copyOf(getMeta(synchroTreeName, myId));
		data.lastLogoutTime = lastLogoutTime;
		saveMeta(data, myId);
	}

	public void saveLastSync(String synchroTreeName, Integer myId, long lastSync) {
		// get old
		SyncMetaData data = SyncMetaData.copyOf(getMeta(synchroTreeName, myId));
		data.lastSync = lastSync;
		saveMeta(data, myId);
	}

	public void saveMeta(SyncMetaData data, Integer myId) {
		String name = gson.toJson(data);
		// The key comes from data.synchroTreeName, so the tree name inside the data decides where
		// it is stored.
		String key = data.synchroTreeName + "&" + myId;
		sharedPreferences.edit().putString(key, name).apply();
	}

	public void saveRevision(String synchroTreeName, Integer myId, String revision) {
		// get old
		SyncMetaData data = SyncMetaData.copyOf(getMeta(synchroTreeName, myId));
		data.revision = revision;
		saveMeta(data, myId);
	}

	public void clear(String key) {
		if (sharedPreferences != null) {
			sharedPreferences.edit().remove(key).apply();
		}
	}

	public static class SyncMetaData {
		public String synchroTreeName;
		public String revision;
		public long lastFullSync;
		public long lastSync;
		public long lastLogoutTime;

		/**
		 * These defaults are also what getMeta returns for a tree with nothing stored.
		 */
		public SyncMetaData(String synchroTreeName) {
			this(synchroTreeName, "", 1, 1, -1);
		}

		public static SyncMetaData copyOf(SyncMetaData data) {
			return SyncMetaData.copy(data);
		}

		private static SyncMetaData copy(SyncMetaData data) {
			return new SyncMetaData(data.synchroTreeName, data.revision, data.lastFullSync, data.lastSync, data.lastLogoutTime);
		}

		public SyncMetaData(String synchroTreeName, String revision, long lastFullSync, long lastSync, long lastLogoutTime) {
			this.synchroTreeName = synchroTreeName;
			this.revision = revision;
			this.lastFullSync = lastFullSync;
			this.lastSync = lastSync;
			this.lastLogoutTime = lastLogoutTime;
		}
	}
}
