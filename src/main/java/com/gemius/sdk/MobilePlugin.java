/*
 * Sends a tracking hit over HTTP for each intent this background service receives, tagging it with
 * device details gathered once when the service is created. onCreate attaches a preference-backed
 * cookie store and a custom user agent to one shared HTTP client, then reads screen size, colour
 * depth, the device id and an installed Flash player version into fields. onHandleIntent resolves
 * the server prefix, identifier and optional extra parameters, with intent extras taking priority
 * over stored preferences. doRequest builds the GET URL from these values, checks its host and
 * counts the response status as success or failure. onDestroy shuts the client's connections down.
 */
package com.gemius.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class MobilePlugin extends IntentService {

	public static String SHARED_PREFS_NAME="GemiusSharedPrefs";

	private int colordepth;
	private int screenX;
	private int screenY;
	private String uuid;
	private String flashVersion;

	public static String IDENTIFIER="GemiusIdentifier";
	public static String SERVERPREFIX="GemiusServerPrefix";
	public static String EXTRAPARAMS="GemiusExtraParams";
	public static String COOKIESTRING="GemiusCookieString";

	private static String TAG="GemiusMobilePlugin";
	/**
	 * One client serves every intent, so cookies saved by one response are sent with later
	 * requests until onDestroy shuts its connection manager down.
	 */
	private final DefaultHttpClient httpClient = new DefaultHttpClient();

	private static String VERSION="2.0";
	private static String SERVERSUFFIX=".hit.gemius.pl";

	public MobilePlugin() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The static preferences name is set before the store is built, so the store reads and
		// writes cookies in the same preferences file the service uses by default.
		PersistentCookieStore.setCookiesPreferancesName(SHARED_PREFS_NAME);
		PersistentCookieStore myStore = new PersistentCookieStore(this);
		this.httpClient.setCookieStore(myStore);

		Log.i(TAG, "Using version "+VERSION+" of GemiusMobilePlugin");

		getSystemProperties();

		String userAgent = "MobilePlugin (Linux; U; Android "
			+ Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
			+ Build.DISPLAY + ")";
		this.httpClient.getParams().setParameter(HttpProtocolParams.USER_AGENT, userAgent);
	}

	private void getSystemProperties() {
		Display dp = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay();

		// Captured once per service instance and reused by every request, so a later change in
		// screen size or orientation is not reflected until the service is created again.
		this.screenX = dp.getWidth();
		this.screenY = dp.getHeight();

		PixelFormat pf = new PixelFormat();
		PixelFormat.getPixelFormatInfo(dp.getPixelFormat(), pf);
		colordepth = pf.bitsPerPixel;

		String android_id = Secure.getString(getContentResolver(), Secure.ANDROID_ID); 

		// Only a warning is logged; the id is still stored and sent as the sarg parameter.
		if("9774d56d682e549c".equals(android_id)) {
			Log.w(TAG, "This device is using duplicated ANDROID_ID");
		}
		
		this.uuid = android_id;
		
		// The "-" placeholder doubles as a not-found marker: if the first package is missing, the
		// second is tried, and if both are missing "-" is sent as fv.
		flashVersion="-";
		PackageManager pm = getPackageManager();
		try {
			flashVersion=pm.getPackageInfo("com.adobe.flashplayer", 0).versionName;
		} catch (NameNotFoundException e) {}
		if ("-".equals(flashVersion)) {
			try {
				// try flashlite
				flashVersion="Flashlite "+pm.getPackageInfo("com.htc.flashliteplugin", 0).versionName;
			} catch (NameNotFoundException e) {}
		}
	}

	@Override
	public void onDestroy() {
		this.httpClient.getConnectionManager().shutdown();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String id;
		String serverPrefix;

		// The intent can name a different preferences file; otherwise the default one is used.
		String prefsName = intent.getStringExtra(SHARED_PREFS_NAME);
		if (prefsName==null) {
			prefsName=SHARED_PREFS_NAME;
		}
		SharedPreferences prefs=getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		// For each key, a non-null intent extra wins over the stored preference. A missing prefix
		// or identifier ends handling with an error log and no request.
		if (intent.getStringExtra(MobilePlugin.SERVERPREFIX)!=null) {
			serverPrefix= intent.getStringExtra(MobilePlugin.SERVERPREFIX);
		} else {
			serverPrefix=prefs.getString(MobilePlugin.SERVERPREFIX, null);
		}

		if (serverPrefix==null) {
			Log.e(TAG,"No SERVERPREFIX in preferences or intent. No request made.");
			return;
		}

		if (intent.getStringExtra(MobilePlugin.IDENTIFIER)!=null) {
			id= intent.getStringExtra(MobilePlugin.IDENTIFIER);
		} else {
			id=prefs.getString(MobilePlugin.IDENTIFIER, null);
		}

		if (id==null) {
			Log.e(TAG,"No IDENTIFIER in preferences or intent. No request made.");
			return;
		}

		String extra;
		if (intent.getStringExtra(MobilePlugin.EXTRAPARAMS)!=null) {
			extra= intent.getStringExtra(MobilePlugin.EXTRAPARAMS);
		} else {
			extra=prefs.getString(MobilePlugin.EXTRAPARAMS, null);
		}
		// An empty extra is treated like a missing one, so no extra parameter is added to the URL.
		if ("".equals(extra)) {
			extra=null;
		}

		boolean success = this.doRequest(serverPrefix, id, extra);

		if (success) {
			Log.i(TAG, "Request for '" + id + "' succeeded.");
		} else {
			Log.w(TAG, "Request for '" + id + "' failed.");
		}

	}
	
	private boolean doRequest(String serverPrefix, String id, String extra) {
		// Identifier and device id are appended as given, while the Flash version and extra are
		// URL-encoded, e.g. "Flashlite 1.0" becomes "Flashlite+1.0".
		StringBuilder request = new StringBuilder();
		request.append("http://");
		request.append(serverPrefix);
		request.append(SERVERSUFFIX);
		request.append("/redot.gif");
		request.append("?l=60&id=");
		request.append(id);
		request.append("&sarg=");
		request.append(uuid);
		request.append("&screen=");
		request.append(screenX);
		request.append("x");
		request.append(screenY);
		request.append("&col=");
		request.append(colordepth);
		request.append("&fv=");
		request.append(URLEncoder.encode(flashVersion));
		
		if (extra!=null) {
			request.append("&extra=");
			request.append(URLEncoder.encode(extra));
		}

		String requestUrl = request.toString();
		// The request is only made if the parsed host still ends with the fixed suffix.
		if (!hasServerHost(requestUrl)) {
			Log.e(TAG, "Request URL does not point to a host ending with " + SERVERSUFFIX + ". No request made.");
			return false;
		}

		HttpGet httpRequest=new HttpGet(requestUrl);
		HttpResponse response;
		try {
			response = FirebasePerfHttpClient.execute(this.httpClient, httpRequest);
			HttpEntity responseEntity = response.getEntity();

			if (responseEntity == null) {
				Log.e(TAG, "HttpEntity is null");
				return false;
			}
			
			// consume the content to release the connection
			responseEntity.consumeContent();

			StatusLine responseStatusLine = response.getStatusLine();
			if (responseStatusLine == null) {
				Log.e(TAG, "Status line for http response has not yet been set");
				return false;
			}
			
			int statusCode = responseStatusLine.getStatusCode();
			
			// 200, 301 and 302 all count as success; any other code is logged with its reason
			// phrase and returns false.
			if (statusCode == HttpStatus.SC_OK) {
				return true;
			} else if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				return true;
			} else {
				Log.w(TAG, "Unknown status response("+statusCode+"): "+response.getStatusLine().getReasonPhrase());
				return false;
			}
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures are logged and fall through to the final false.
			Log.e(TAG, "Error during request: ",e);
		} catch (IOException e) {
			Log.e(TAG, "Error during request: ",e);
		}
		
		return false;
	}

	public String getVersion() {
		return VERSION;
	}

	private static boolean hasServerHost(String url) {
		try {
			String host = new URI(url).getHost();
			return host != null && host.toLowerCase().endsWith(SERVERSUFFIX);
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
