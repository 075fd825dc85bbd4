/*
 * Builds queued analytics records and manages their queue in a local database. Each record holds a
 * JSON header describing the app and device, and a JSON action describing one of six things: a
 * session start, a session end, an impression, an event, an error or a connection change. Each
 * factory builds the header with createHeader and the action with createBaseAction plus
 * type-specific fields, and returns null if anything throws. Impression params are shared state:
 * an impression sets new current params, and later events, errors, connection changes and session
 * actions reuse them. Session end clears them. The static queue methods take lock, then
 * WADatabase.DB_CLOSE_LOCK.
 */
package cz.obrirel.stats.webanalytics;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cz.telsavan.database.SimpleDatabase;
import cz.telsavan.database.SimpleTable;
import cz.obrirel.stats.ActionError;
import cz.obrirel.stats.ActionEvent;
import cz.obrirel.stats.ActionImpress;
import cz.obrirel.stats.SznStats;
import cz.obrirel.stats.utils.Connectivity;
import cz.obrirel.stats.utils.Data;
import cz.obrirel.stats.utils.Log;
import cz.obrirel.stats.utils.RandomGenerator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class WARequest extends SimpleTable
{
	private static final String WA_VERSION = "1.1";

	private static final String ACTION_START_SESSION = "start_session";
	private static final String ACTION_IMPRESS = "impress";
	private static final String ACTION_EVENT = "event";
	private static final String ACTION_ERROR = "error";
	private static final String ACTION_END_SESSION = "end_session";
	private static final String ACTION_CONNECTION_CHANGE = "eConnectionChange";

	/**
	 * Guards every queue operation in this class. It is always taken before
	 * WADatabase.DB_CLOSE_LOCK, and that order must stay fixed to avoid lock-order deadlocks.
	 */
	private static final Object lock = new Object();

	/**
	 * Both values are stored as serialized JSON text, not as JSON objects.
	 */
	@DbColumn(index = 0) public String header;
	@DbColumn(index = 1) public String action;

	boolean forceSend;

	/**
	 * Leaves header and action null and forceSend false.
	 */
	public WARequest()
	{
	}

	WARequest(JSONObject header, JSONObject action)
	{
		this(header, action, false);
	}

	/**
	 * Neither JSON argument may be null: toString on null throws, and the factories catch that and
	 * return null.
	 */
	WARequest(JSONObject header, JSONObject action, boolean forceSend)
	{
		this.header = header.toString();
		this.action = action.toString();
		this.forceSend = forceSend;
	}

	/**
	 * Unlike createEndSession, a null data is not replaced here; it goes straight to
	 * WAData.convertData.
	 */
	static WARequest createStartSession(Context context, WAConfig cfg, Data data)
	{
		try{
			JSONObject header = createHeader(context, cfg);
			JSONObject action = createStartSessionAction(context, cfg, WAData.convertData(data));

			return new WARequest(header, action);
		}catch(Exception e){}

		return null;
	}

	static WARequest createEndSession(Context context, WAConfig cfg, Data data)
	{
		// Substitutes an empty Data so an end-session record can still be built when the caller
		// has no extra fields.
		if(data == null){
			data = new Data();
		}

		try{
			JSONObject header = createHeader(context, cfg);
			JSONObject action = createEndSessionAction(context, cfg, WAData.convertData(data));

			return new WARequest(header, action);
		}catch(Exception e){}

		return null;
	}

	/**
	 * Only this factory and the four-argument createEvent pass forceSend through; every other
	 * record gets false.
	 */
	static WARequest createImpress(Context context, WAConfig cfg, ActionImpress impress, boolean forceSend)
	{
		try{
			JSONObject header = createHeader(context, cfg);
			JSONObject action = createImpressAction(context, cfg, impress);

			return new WARequest(header, action, forceSend);
		}catch(Exception e){}

		return null;
	}

	static WARequest createEvent(Context context, WAConfig cfg, ActionEvent event)
	{
		return createEvent(context, cfg, event, false);
	}

	static WARequest createEvent(Context context, WAConfig cfg, ActionEvent event, boolean forceSend)
	{
		try{
			JSONObject header = createHeader(context, cfg);
			JSONObject action = createEventAction(context, cfg, event);

			return new WARequest(header, action, forceSend);
		}catch(Exception e){}

		return null;
	}

	static WARequest createError(Context context, WAConfig cfg, ActionError error)
	{
		try{
			JSONObject header = createHeader(context, cfg);
			JSONObject action = createErrorAction(context, cfg, error);

			return new WARequest(header, action);
		}catch(Exception e){}

		return null;
	}

	/**
	 * The record goes out as an ordinary event whose data carries the action name
	 * eConnectionChange.
	 */
	static WARequest createConnectionChange(Context ctx, WAConfig cfg)
	{
		try{
			JSONObject header = createHeader(ctx, cfg);
			JSONObject action = createConnectionChangeAction(ctx, cfg);

			return new WARequest(header, action);
		}catch(Exception e){}
		return null;
	}

	/**
	 * Any exception from these lookups propagates to the calling factory, which then returns null.
	 */
	private static JSONObject createHeader(Context ctx, WAConfig cfg) throws Exception
	{
		JSONObject header = new JSONObject();

		header.put("version", WA_VERSION);
		header.put("os", "android");
		header.put("os_version", SznStats.getOsVersion());
		header.put("app", cfg.appName);
		header.put("app_version", SznStats.getAppVersion(ctx));
		header.put("device_type", SznStats.getDeviceTypeBasic(ctx));
		header.put("device_model", SznStats.getDeviceModel());
		header.put("device_id", SznStats.getDeviceId(ctx));
		header.put("advertising_id", WAStats.getAaid());
		header.put("install_id", WAStats.getInstallId(ctx));

		return header;
	}

	/**
	 * Holds the fields shared by every action type. create_tst is the current time from
	 * formatTimestamp. A fresh random value is generated for each action. The optional fields rus,
	 * rus_id, szn_phone_id and ab are left out when unset rather than written as empty values.
	 */
	private static JSONObject createBaseAction(Context cxt, WAConfig cfg) throws Exception
	{
		JSONObject action = new JSONObject();
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		action.put("create_tst", formatTimestamp(now.getTimeInMillis()));

		String rusAccount = SznStats.getSznAccount();

		if(!TextUtils.isEmpty(rusAccount)){
			action.put("rus", rusAccount);
		}

		int rusId = SznStats.getRusId();

		// Integer.MIN_VALUE is the marker for no id; any other value, including 0 or negatives, is
		// written.
		if(rusId != Integer.MIN_VALUE){
			action.put("rus_id", rusId);
		}

		String phoneId = SznStats.getSznPhoneId();

		if(!TextUtils.isEmpty(phoneId)){
			action.put("szn_phone_id", phoneId);
		}

		action.put("random", RandomGenerator.generate());

		if(!TextUtils.isEmpty(cfg.ab)){
			action.put("ab", cfg.ab);
		}

		return action;
	}

	// -------------------------------------------------------------------------

	private static void addCurrentImpressParams(JSONObject action) throws Exception
	{
		addImpressParams(action, WAImpressParams.getCurrent());
	}

	private static void addNewImpressParams(JSONObject action, String view, String url) throws Exception
	{
		addImpressParams(action, WAImpressParams.getNew(view, url));
	}

	/**
	 * A null params adds nothing. Otherwise id is always written, while view and url are written
	 * only when non-empty.
	 */
	private static void addImpressParams(JSONObject action, WAImpressParams params) throws Exception
	{
		if(params != null){
			if(!TextUtils.isEmpty(params.view)){
				action.put("view", params.view);
			}

			if(!TextUtils.isEmpty(params.url)){
				action.put("url", params.url);
			}

			action.put("id", params.id);
		}
	}


	// -------------------------------------------------------------------------

	private static void addConnectionInfo(Context ctx, JSONObject json) throws Exception
	{
		// Cellular connections get the network type appended, plus the operator id when known,
		// giving a value such as the enum name, a slash, then the network type string. Every other
		// type writes just the enum name.
		Connectivity.ConnectionType ct = Connectivity.getCurrentConnectionType(ctx);

		if(ct == Connectivity.ConnectionType.cellular){
			Connectivity cty = Connectivity.getInstance(ctx);
			String data = Connectivity.networkTypeToString(cty.getNetworkType());

			json.put("connection_type", ct.name() + "/" + data);

			String operator = cty.getOperatorId();

			if(!TextUtils.isEmpty(operator)){
				json.put("connection_operator", operator);
			}
		}else{
			json.put("connection_type", ct.name());
		}
	}

	// -------------------------------------------------------------------------

	private static JSONObject createStartSessionAction(Context ctx, WAConfig cfg, WAData data) throws Exception
	{
		JSONObject action = createBaseAction(ctx, cfg);
		JSONObject dataJson = new JSONObject(data);

		addConnectionInfo(ctx, dataJson);

		action.put("action", ACTION_START_SESSION);
		action.put("data", dataJson);

		// Attaches whatever impression is current, so the session start is tied to the last shown
		// view, if any.
		addCurrentImpressParams(action);

		return action;
	}

	private static JSONObject createEndSessionAction(Context ctx, WAConfig cfg, WAData data) throws Exception
	{
		JSONObject action = createBaseAction(ctx, cfg);

		action.put("action", ACTION_END_SESSION);

		JSONObject dataJson = new JSONObject(data);
		addConnectionInfo(ctx, dataJson);
		action.put("data", dataJson);

		// The current params must be read before clearing; swapping these two lines would drop
		// view, url and id from the end-session record.
		addCurrentImpressParams(action);
		WAImpressParams.clear();

		return action;
	}

	private static JSONObject createImpressAction(Context ctx, WAConfig cfg, ActionImpress impress) throws Exception
	{
		JSONObject action = createBaseAction(ctx, cfg);

		action.put("action", ACTION_IMPRESS);

		// Replaces the shared current params, so later events and errors reuse this impression's
		// view, url and id.
		addNewImpressParams(action, impress.getView(), impress.getUrl());

		JSONObject dataJson = WAData.getJsonData(impress);
		addConnectionInfo(ctx, dataJson);

		if(!TextUtils.isEmpty(impress.getQuery())){
			dataJson.put("query", impress.getQuery());
		}

		// The length check is needed because deleteCharAt on an empty builder would throw.
		// Example: premises {12, 34} builds "12,34," and trimming the last character gives
		// "12,34".
		if(impress.getPremises() != null && impress.getPremises().length > 0){
			StringBuilder sb = new StringBuilder();

			for(long prem : impress.getPremises()){
				sb.append(prem).append(',');
			}

			sb.deleteCharAt(sb.length() - 1);
			dataJson.put("premises", sb.toString());
		}

		action.put("data", dataJson);

		return action;
	}

	private static JSONObject createEventAction(Context ctx, WAConfig cfg, ActionEvent event) throws Exception
	{
		JSONObject action = createBaseAction(ctx, cfg);

		action.put("action", ACTION_EVENT);

		addCurrentImpressParams(action);

		JSONObject dataJson = WAData.getJsonData(event);
		addConnectionInfo(ctx, dataJson);

		// The event's own name goes inside data under "action", separate from the top-level action
		// "event".
		if(!TextUtils.isEmpty(event.getAction())){
			dataJson.put("action", event.getAction());
		}

		action.put("data", dataJson);

		return action;
	}

	private static JSONObject createErrorAction(Context ctx, WAConfig cfg, ActionError error) throws Exception
	{
		JSONObject action = createBaseAction(ctx, cfg);

		action.put("action", ACTION_ERROR);

		addCurrentImpressParams(action);

		JSONObject dataJson = WAData.getJsonData(error);

		addConnectionInfo(ctx, dataJson);

		if(!TextUtils.isEmpty(error.getLabel())){
			dataJson.put("label", error.getLabel());
		}

		if(!TextUtils.isEmpty(error.getStackTrace())){
			dataJson.put("stack_trace", error.getStackTrace());
		}

		action.put("data", dataJson);

		return action;
	}

	/**
	 * No caller data is involved; data holds only the fixed action name and the connection info.
	 */
	private static JSONObject createConnectionChangeAction(Context ctx, WAConfig cfg) throws Exception
	{
		JSONObject action = createBaseAction(ctx, cfg);
		action.put("action", ACTION_EVENT);

		addCurrentImpressParams(action);

		JSONObject dataJson = new JSONObject();
		dataJson.put("action", ACTION_CONNECTION_CHANGE);

		addConnectionInfo(ctx, dataJson);

		action.put("data", dataJson);

		return action;
	}

	// -------------------------------------------------------------------------

	// Formats the timestamp as yyyyMMdd'T'HH:mm:ss.SSS in UTC.
	public static String formatTimestamp(long ts)
	{
		TimeZone utc = TimeZone.getTimeZone("UTC");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
		sdf1.setTimeZone(utc);
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
		sdf2.setTimeZone(utc);
		Date d = new Date(ts);
		return sdf1.format(d) + 'T' + sdf2.format(d);
	}

	/**
	 * Returns true when the queue holds enough rows that the caller should send. Example: with 99
	 * rows, one insert makes 100 and returns true. With 9999 rows, the insert reaches 10000, every
	 * row is deleted (including the new one), the recount gives 0, and false is returned.
	 */
	public static boolean add(Context context, final WARequest reqData)
	{
		boolean sendIt = false;

		synchronized (lock) {
			synchronized (WADatabase.DB_CLOSE_LOCK) {
				SimpleDatabase db = WADatabase.get(context);
				db.insert(reqData);
				long rowCount = db.getRowCount(WARequest.class);

				// Safeguard: if too many records pile up in the database, flush it.
				// Those reports are lost.
				if (rowCount >= 10000L)
				{
					Log.d("WaRequest.add", "db size is bigger than CACHE_MAX_SIZE -> flushing DB.");
					db.removeFrom(WARequest.class, null, null);
					rowCount = db.getRowCount(WARequest.class);
				}

				if (rowCount >= 100L)
				{
					sendIt = true;
				}
			}
		}
		return sendIt;
	}

	@Deprecated
	public static List<WARequest> list(Context context)
	{
		synchronized (lock) {
			synchronized (WADatabase.DB_CLOSE_LOCK) {
				SimpleDatabase db = WADatabase.get(context);
				return db.list(WARequest.class, null);
			}
		}
	}

	/**
	 * The limit goes into the SQL LIMIT clause as a string; a value like 50 returns at most 50
	 * records.
	 */
	public static List<WARequest> list(Context context, int limit)
	{
		synchronized (lock) {
			synchronized (WADatabase.DB_CLOSE_LOCK) {
				SimpleDatabase db = WADatabase.get(context);
				return db.list(WARequest.class, null, null, null, String.valueOf(limit));
			}
		}
	}

	public static long getCount(Context context)
	{
		synchronized (lock) {
			synchronized (WADatabase.DB_CLOSE_LOCK) {
				SimpleDatabase db = WADatabase.get(context);
				return db.getRowCount(WARequest.class);
			}
		}
	}

	/**
	 * Deletes up to count of the oldest records, lowest _id first, and returns how many were
	 * deleted. A count of zero or less returns 0 without opening the database.
	 */
	public static int remove(Context context, int count)
	{
		if (count <= 0)
		{
			return 0;
		}

		synchronized (lock) {
			synchronized (WADatabase.DB_CLOSE_LOCK) {
				SimpleDatabase db = WADatabase.get(context);
				int n = 0;

				TableInfo ti = db.getTable(WARequest.class);
				// count is an int, so only digits are concatenated into this SQL.
				Cursor c = db.getSQLiteDatabase().rawQuery("SELECT _id FROM " + ti.getName() + " ORDER BY _id LIMIT " + count, null);
				int haveIds = c.getCount();

				if (haveIds > 0)
				{
					String[] params = new String[haveIds];
					int i = 0;
					while (c.moveToNext())
					{
						params[i] = String.valueOf(c.getLong(0));
						i++;
					}

					// The ids are bound as parameters, one placeholder per fetched id, rather than
					// written into the SQL.
					String arg = WABatch.makeQuestionMarkTuple(haveIds);
					n = db.removeFrom(WARequest.class, "_id IN " + arg, params);
				}

				// The cursor is closed before returning on both paths, whether or not any ids were
				// found.
				if (!c.isClosed())
				{
					c.close();
				}

				return n;
			}
		}
	}

}
