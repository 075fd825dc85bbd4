/*
 * A grab bag of static helpers for the browser. It covers URL and host parsing and classification,
 * cookie reads and writes through the WebView CookieManager, HTTP image download with manual
 * redirects and downsampling, background database trimming on RxJava's io scheduler, tolerant JSON
 * accessors, hashing and Base64 serialization, and device and system queries. Most methods stand
 * alone, but the cookie helpers form a chain: getCookies feeds createCookiesMap, which feeds
 * getSpecificCookie, getSpecificCookieValue, getSidOld and maybeRemoveInvalidDS.
 * getImageBitmapWithinBoundaries runs decodeBounds, then calculateInSampleSize, then
 * getImageBitmap, and each download makes its own request. The only mutable shared state is the
 * static map and mapList, which cleanUpStaticAttributes clears.
 */
package cz.obrirel.sbrowser.helper;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.browser.CookieSyncUtils;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.common.network.response.LocationResponse;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO;
import cz.obrirel.sbrowser.model.dao.HistoryDAO;
import cz.obrirel.sbrowser.model.dao.PanelDAO;
import cz.obrirel.sbrowser.persistance.ImagePersistance;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.specialcontent.speednavigation.SpeedNavigationItemHolder;
import cz.obrirel.sbrowser.stt.SttManager;
import cz.obrirel.stats.SznStats;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class Utils {

	/**
	 * Category bit flags combined by getCategoriesBitmask; each non-zero flag is a distinct power
	 * of two so they can be ORed, e.g. NEWS|VIDEO = 1|4 = 5, while ALL is the empty mask 0.
	 */
	public static final int ALL = 0;
	public static final int NEWS = 1;
	public static final int SHOPS = 2;
	public static final int VIDEO = 4;
	public static final int PORN = 8;

	public static final String SEZNAM_DOMAIN = "obrirel.cz";
	public static final String SEZNAM_SHORT_DOMAIN = "szn.cz";
	/**
	 * Millisecond durations for use with isExpired; MS_MONTH is a fixed 30 days, not a calendar
	 * month.
	 */
	public static final long MS_SECOND = 1000L;
	public static final long MS_MINUTE = 60 * MS_SECOND;
	public static final long MS_HOUR = 60 * MS_MINUTE;
	public static final long MS_DAY = 24 * MS_HOUR;
	public static final long MS_WEEK = 7 * MS_DAY;
	public static final long MS_MONTH = 30 * MS_DAY;
	/**
	 * 1,000,000,000 still fits in an int, so this int product is exact before widening; the larger
	 * NS_ constants multiply this long value, so they are computed in long arithmetic and don't
	 * overflow.
	 */
	public static final long NS_SECOND = 1000 * 1000 * 1000;
	public static final long NS_MILLISECOND = 1000 * 1000;
	public static final long NS_MINUTE = 60 * NS_SECOND;
	public static final long NS_HOUR = 60 * NS_MINUTE;
	public static final long NS_DAY = 24 * NS_HOUR;
	public static final long NS_WEEK = 7 * NS_DAY;
	public static final long NS_MONTH = 30 * NS_DAY;
	public static String EMAIL_APP_NAMESPACE = "cz.obrirel.email";
	/**
	 * Upper bound on history rows enforced by checkHistorySizeInternal.
	 */
	public static final int MAX_HISTORY_SIZE = 5000;
	/**
	 * JSON category names that getCategoriesBitmask maps to bit flags; CATEGORY_TYPE_ALL
	 * deliberately adds no bit.
	 */
	private static final String CATEGORY_TYPE_NEWS = "news";
	private static final String CATEGORY_TYPE_SHOPS = "shops";
	private static final String CATEGORY_TYPE_VIDEO = "video";
	private static final String CATEGORY_TYPE_PORN = "porn";
	private static final String CATEGORY_TYPE_ALL = "all";

	/**
	 * Within this class these two fields are only cleared and nulled by cleanUpStaticAttributes.
	 */
	private static HashMap<String, String> map;
	private static ArrayList<SpeedNavigationItemHolder> mapList;

	private Utils() {
	}

	@Deprecated
	@SuppressWarnings("deprecation")
	public static String toIdnUnicode(final String origUrl) {
		return origUrl;
	}

	/**
	 * Jumps from match to match with indexOf and counts only those at an index below
	 * maxParseLength; e.g. '/' in "a/b/c/" with limit 4 counts the matches at 1 and 3, then stops
	 * at 5, giving 2. Null or empty text gives 0.
	 */
	public static int computeCharCountInString(char ch, String str, int maxParseLength) {
		int count = 0;

		if (TextUtils.isEmpty(str)) {
			return count;
		}

		for (int i = str.indexOf(ch); i != -1 && i < maxParseLength; i = str.indexOf(ch, i + 1)) {
			++count;
		}

		return count;
	}

	public static int computeCharCountInString(char ch, String text) {
		return computeCharCountInString(ch, text, Integer.MAX_VALUE);
	}

	/**
	 * Relies on getPackageInfo throwing NameNotFoundException for an unknown package; that
	 * exception is the only thing that yields false.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean installed;

		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	/**
	 * Returns the install time of this app in epoch milliseconds, or 0 when the own package lookup
	 * fails.
	 */
	public static long getFirstInstallTime(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0L;
		}
	}

	/**
	 * The service name must equal the fully qualified class name exactly, because it is compared
	 * with ComponentName.getClassName of each running service.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {

		ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services =
				activityManager.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (serviceName.equals(runningServiceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;

	}

	/**
	 * TextUtils.equals handles a null default-browser package, which yields false.
	 */
	public static boolean isOurAppDefault(Context context) {
		return TextUtils.equals(context.getPackageName(), getDefaultBrowserPackage(context));
	}

	/**
	 * Asks the PackageManager which activity would handle a plain http VIEW intent, restricted to
	 * default-capable activities; the host in the URI only serves to make it a web link. Returns
	 * null when nothing resolves.
	 */
	public static String getDefaultBrowserPackage(Context context) {
		final String BLANK_BROWSER_URI = "http://google.com";
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BLANK_BROWSER_URI));
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String packageName = null;
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			packageName = resolveInfo.activityInfo.packageName;
		}
		return packageName;
	}

	/**
	 * Yields null both when the URL has no fragment and when parsing throws, so callers only have
	 * to test for empty.
	 */
	private static String getFragmentSafely(String url) {
		try {
			return Uri.parse(url).getFragment();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Accepts only an empty path or "/", then requires the lowercased host to be one of the three
	 * listed development hosts. A relative string has a null host, and the resulting exception
	 * gives false.
	 */
	public static boolean isDevHomepage(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		try {
			Uri uri = Uri.parse(url);

			String path = uri.getPath();
			if (!TextUtils.isEmpty(path)) {
				if (!path.equals("/")) {
					return false;
				}
			}

			String domain = uri.getHost().toLowerCase(Locale.US);
			return (domain.matches(String.format("%1$s|%2$s|%3$s", "www.seznam.dev.dszn.cz",
					"m.seznam.dev.dszn.cz", "seznam.dev.dszn.cz")));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same checks as isDevHomepage but against the production hosts. A query doesn't change the
	 * path, so "/?q=x" still counts; a schemeless "obrirel.cz" parses with that text as a relative
	 * path and returns false at the path check.
	 */
	public static boolean isHomepage(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		try {
			Uri uri = Uri.parse(url);

			String path = uri.getPath();
			if (!TextUtils.isEmpty(path)) {
				if (!path.equals("/")) {
					return false;
				}
			}

			String domain = uri.getHost().toLowerCase(Locale.US);
			return (domain.matches(String.format("%1$s|%2$s|%3$s", "www.obrirel.cz", "m.obrirel.cz", "obrirel.cz")));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Exact, case-sensitive string comparison: only these three hosts match, and no other
	 * subdomains are accepted.
	 */
	public static boolean isSeznamLoginDomain(String domain) {
		if (TextUtils.isEmpty(domain)) {
			return false;
		}

		return domain.equals("obrirel.cz") || domain.equals("www.obrirel.cz")
				|| domain.equals("login.szn.cz");
	}

	public static boolean isSeznamDomain(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		try {
			String domain = urlToDomainOrThrow(url, true);
			if (!TextUtils.isEmpty(domain)) {
				return domain.endsWith("." + SEZNAM_DOMAIN) || domain.endsWith("." + SEZNAM_SHORT_DOMAIN);
			}
		} catch (Exception e) {
			// ignore
		}

		return false;
	}

	/**
	 * Falls back to the unchanged input when parsing fails or there is no host, so the result is
	 * never null for non-null input.
	 */
	public static String urlToDomain(String url, boolean keepWWW) {
		try {
			return urlToDomainOrThrow(url, keepWWW);
		} catch (Exception e) {
			return url;
		}
	}

	public static String urlToDomainOrThrow(String url, boolean keepWWW) throws URISyntaxException {
		URI uri = new URI(url);
		String host = uri.getHost();

		if (TextUtils.isEmpty(host)) {
			throw new URISyntaxException(url, "No domain in URL");
		}

		return (keepWWW ? host : removeWwwFromDomain(host)).toLowerCase(Locale.US);
	}

	public static String urlToDomainAndPath(String url, boolean keepWWW) {
		try {
			URI uri = new URI(url);
			String host = uri.getHost();

			if (host == null) {
				throw new URISyntaxException(url, "No domain in URL");
			}

			if (!keepWWW) {
				host = removeWwwFromDomain(host);
			}

			String path = uri.getPath();

			if ((path != null) && !path.equals("/")) {
				host += path;
			}

			return host;
		} catch (URISyntaxException e) {
			return url;
		}
	}

	/**
	 * Returns 32 lowercase hex digits and pads each byte to two digits, so 0x0a becomes "0a"
	 * rather than "a". Null or empty text, and any encoding or algorithm failure, give "".
	 */
	public static String strToMD5(String text) {
		byte[] bytes = null;

		if (TextUtils.isEmpty(text)) {
			return "";
		}

		try {
			bytes = text.getBytes(StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			Analytics.logNonFatalException(e);
		}

		if (bytes == null) {
			return "";
		}

		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes, 0, bytes.length);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			Analytics.logNonFatalException(e);
			return "";
		}

		StringBuffer sb = new StringBuffer();
		for (byte b : digest) {
			String hex = Integer.toHexString(b & 0xff);

			if (hex.length() == 1) {
				sb.append('0');
			}

			sb.append(hex);
		}

		return sb.toString();
	}

	/**
	 * NFD splits accented letters into a base letter plus combining marks, which the regex then
	 * strips, so "č" becomes "c". Unlike deAccent, there is no null or empty guard.
	 */
	public static String removeDiacritics(String text) {
		String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);

		return normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * Reports true as soon as any of the listed su-related paths exists on the filesystem.
	 */
	private static boolean checkRootedFiles() {
		String[] paths = {
				"/system/app/Superuser.apk",
				"/sbin/su",
				"/system/bin/su",
				"/system/xbin/su",
				"/data/local/xbin/su",
				"/data/local/bin/su",
				"/system/sd/xbin/su",
				"/system/bin/failsafe/su",
				"/data/local/su"
		};
		for (int i = paths.length - 1; i >= 0; i--) {
			File tempFile = new File(paths[i]);
			if (tempFile.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs "which su" and treats any output line as a hit. Any Throwable, such as a missing which
	 * binary, counts as not found, and the process is always destroyed in finally.
	 */
	private static boolean checkRootedProcesses() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return in.readLine() != null;
		} catch (Throwable t) {
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	/**
	 * Builds signed with test keys carry "test-keys" in Build.TAGS.
	 */
	private static boolean checkTagsAndKeys() {
		String testKeysTag = "test-keys";
		String tags = Build.TAGS;
		return tags != null && tags.contains(testKeysTag);
	}

	/**
	 * The checks short-circuit in this order: a file probe, then spawning a process, then reading
	 * a build property. Any exception is reported as not rooted.
	 */
	public static boolean checkIfDeviceIsRooted() {
		try {
			if (checkRootedFiles() ||
					checkRootedProcesses() ||
					checkTagsAndKeys()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isUri(String url) {
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://") ||
				url.startsWith("file://") || url.startsWith("market://") || url.startsWith("geo:") ||
				url.startsWith("mailto:") || url.startsWith("aim:") || url.startsWith("gtalk:") ||
				url.startsWith("skype:") || url.startsWith("sms:") || url.startsWith("tel:")) {
			return true;
		}

		// .cz hosts with diacritics are not treated as URLs
		if (controlCZDomainForDiacritics("http://" + url)) {
			return false;
		}

		if (Patterns.WEB_URL.matcher("http://" + url).matches()) {
			return true;
		}

		if (!TextUtils.isEmpty(getFragmentSafely(url))) {
			return Patterns.WEB_URL.matcher("http://" + url.replace("#" + getFragmentSafely(url), "")).matches();
		}

		try {
			// For input such as "." the split yields an empty array, and the index -1 access
			// throws, which the catch absorbs.
			String[] parts = url.split("\\.");
			if (parts[parts.length - 1].equals("dev")) {
				return true;
			}
		} catch (Exception e) {
		}

		return url.equals("seznam.dev") || url.equals("www.seznam.dev");
	}

	public static boolean canDrawOverlays(Context context) {
		return Settings.canDrawOverlays(context);
	}

	public static String capitalizeFirst(String word) {
		return capitalizeFirst(word, false);
	}

	public static String capitalizeFirstKeepTheRest(String word) {
		return capitalizeFirst(word, true);
	}

	/**
	 * Uses the default locale for casing; e.g. "hELLO" gives "Hello", or "HELLO" when keepTheRest
	 * is true. Null or empty input gives "".
	 */
	private static String capitalizeFirst(String word, boolean keepTheRest) {
		if (word == null || word.isEmpty()) {
			return "";
		}

		String first = word.substring(0, 1);
		String theRest = word.substring(1);
		return first.toUpperCase(Locale.getDefault()) + (keepTheRest ? theRest : theRest.toLowerCase(Locale.getDefault()));
	}

	public static String getCleanDomainWithPathFromUrl(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}

		String domain = getDomainFromUrl(url);
		String path = Uri.parse(url).getPath();
		String fullUrl = domain;

		if (!path.equals("/") && !domain.equals(path)) {
			fullUrl += path;
		}
		return fullUrl;
	}

	public static String getDomainFromUrl(String url) {
		if (url == null) {
			return null;
		}

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}

		Uri uri = Uri.parse(url);
		String authority = uri.getAuthority();
		if (authority.startsWith("www.")) {
			authority = authority.replaceFirst("www.", "");
		}

		if (authority.startsWith("m.")) {
			authority = authority.replaceFirst("m.", "");
		}

		return authority;
	}

	/**
	 * Returns early only when both subject and text are empty. The subject is trimmed and its
	 * newlines removed before it goes into a text/plain chooser, and a toast replaces the chooser
	 * when no activity can handle it.
	 */
	public static void share(Context context, String subject, String text) {
		if (((subject == null || subject.isEmpty()) && (text == null || text.isEmpty()))) {
			return;
		}

		if (subject != null) {
			subject = subject.trim().replace("\n", "");
		}

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		try {
			context.startActivity(Intent.createChooser(shareIntent, context.getText(R.string.web_browser_share_share_intent)));
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(context, R.string.application_not_found_share_msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static boolean hasPermanentMenuKey(Context context) {
		ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		return viewConfiguration.hasPermanentMenuKey();
	}

	/**
	 * Reads ANDROID_ID through the application context, so it works without an Activity.
	 */
	public static String getAndroidId() {
		return Settings.Secure.getString(Application.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getApplicationVersionCode() {
		return 160101001;
	}

	public static String getApplicationVersion() {
		return "16.1.1";
	}

	/**
	 * Splitting on "-SNAPSHOT" and keeping part 0 drops that suffix, e.g. "2.6.2-SNAPSHOT" becomes
	 * "2.6.2"; a string without it comes back whole.
	 */
	public static String getEmailModuleVersion() {
		return "2.5.2".split("-SNAPSHOT")[0];
	}

	public static String getPodcastModuleVersion() {
		return "2.6.2-SNAPSHOT".split("-SNAPSHOT")[0];
	}

	public static String removeHttpFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}

		if (url.startsWith("http://")) {
			return url.replaceFirst("http://", "");
		} else if (url.startsWith("https://")) {
			return url.replaceFirst("https://", "");
		}

		return url;
	}

	public static String removeWwwFromDomain(String domain) {
		Pattern p = Pattern.compile("^((www\\.)+)[^\\.]+\\.[^\\.]+");
		Matcher m = p.matcher(domain);

		if (m.matches()) {
			domain = domain.replaceFirst(m.group(1), "");
		}

		return domain;
	}

	public static Bitmap getImageBitmap(String url) {
		return getImageBitmap(url, 0, null);
	}

	public static Bitmap getImageBitmap(String url, BitmapFactory.Options options) {
		return getImageBitmap(url, 0, options);
	}

	/**
	 * Performs blocking network I/O, so it must not run on the main thread. Handling redirects by
	 * recursion lets them cross between http and https. The count check allows six redirects, and
	 * the seventh returns null. A relative Location fails in new URL, and any status of 400 or
	 * above makes getInputStream throw; both end in the IOException catch and return null.
	 */
	private static Bitmap getImageBitmap(String url, int redirectCount,
	                                    BitmapFactory.Options options) {
		Bitmap bm = null;
		HttpURLConnection httpURLConnection = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(conn);
			httpURLConnection.setInstanceFollowRedirects(false);
			httpURLConnection.setConnectTimeout(30000);
			httpURLConnection.setReadTimeout(120000);

			int status = httpURLConnection.getResponseCode();
			if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM ||
					status == HttpURLConnection.HTTP_SEE_OTHER) {
				// follow redirects manually, at most a few times
				if (redirectCount > 5) {
					return null;
				}

				String newUrl = httpURLConnection.getHeaderField("Location");

				if (TextUtils.isEmpty(newUrl)) {
					return null;
				}

				redirectCount++;
				return getImageBitmap(newUrl, redirectCount, options);
			}

			try (InputStream is = httpURLConnection.getInputStream()) {
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis, null, options);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return bm;
	}

	/**
	 * Follows the same redirect rules as getImageBitmap, but decodes with inJustDecodeBounds, so
	 * only outWidth and outHeight are filled and no pixels are allocated. Returns null when the
	 * request fails or the redirect limit is hit.
	 */
	private static BitmapFactory.Options decodeBounds(String url, int redirectCount) {
		BitmapFactory.Options options = null;
		HttpURLConnection httpURLConnection = null;

		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(conn);
			httpURLConnection.setInstanceFollowRedirects(false);
			httpURLConnection.setConnectTimeout(30000);
			httpURLConnection.setReadTimeout(120000);

			int status = httpURLConnection.getResponseCode();
			if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM ||
					status == HttpURLConnection.HTTP_SEE_OTHER) {
				// follow redirects manually, at most a few times
				if (redirectCount > 5) {
					return null;
				}

				String newUrl = httpURLConnection.getHeaderField("Location");

				if (TextUtils.isEmpty(newUrl)) {
					return null;
				}

				redirectCount++;
				return decodeBounds(newUrl, redirectCount);
			}

			try (InputStream is = httpURLConnection.getInputStream()) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return options;
	}

	/**
	 * Downloads the URL twice: once to read the dimensions and once to decode with the computed
	 * sample size, so both responses must carry the same image. Returns null when the bounds
	 * request fails.
	 */
	public static Bitmap getImageBitmapWithinBoundaries(String url, int limitWidth, int limitHeight) {
		BitmapFactory.Options bm = decodeBounds(url, 0);

		if (bm == null) {
			return null;
		}

		bm.inSampleSize = calculateInSampleSize(bm, limitWidth, limitHeight);
		bm.inJustDecodeBounds = false;

		return getImageBitmap(url, bm);
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, still exceed the
	 * limits. Example: a 4000x3000 image with a 1000x1000 limit gives halves of 2000x1500; size 1
	 * passes, size 2 gives 750, which is not above 1000, so the result is 2 and the decode comes
	 * out at 2000x1500. An image already within bounds gives 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Half of the height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;


			// Choose the largest power of two that keeps both halved
			// dimensions larger than the requested height and width.

			while ((heightRatio / inSampleSize) > reqHeight
					&& (widthRatio / inSampleSize) > reqWidth) {
				inSampleSize = inSampleSize * 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * The unsynchronized early check skips locking in the common case, and the second check inside
	 * the lock ensures that concurrent callers recycle the bitmap only once.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		synchronized (bitmap) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public static void gc() {
		System.gc();
	}

	public static boolean isHtmlFile(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		Uri uri = Uri.parse(url);
		String lastSegment = uri.getPath();

		if (lastSegment != null) {
			if (url.startsWith("file:")) {

				if (lastSegment.endsWith("html") || lastSegment.endsWith("htm")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Requires an active network that reports itself both available and connected; a missing
	 * ConnectivityManager gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.isAvailable() &&
					networkInfo.isConnected();
		}
		return false;
	}

	/**
	 * Requires letters, a colon, then at least one character. "tel:123" and even "localhost:8080"
	 * match, while "example.com:80" doesn't, because the dot is not a letter.
	 */
	public static boolean hasProtocol(String text) {

		if (TextUtils.isEmpty(text)) {
			return false;
		}

		Matcher m = Pattern.compile("([a-zA-Z]+):.+").matcher(text);
		return m.matches() && m.group(1) != null;
	}

	public static void playSound(Context context, int resId) {
		playSound(context, resId, null);
	}

	/**
	 * The listener is notified on normal completion (after release), when start throws
	 * IllegalStateException, or when MediaPlayer.create returns null.
	 */
	public static void playSound(final Context context, int resId, final SoundCompletionListener listener) {
		final MediaPlayer mp = MediaPlayer.create(context, resId);
		if (mp != null) {
			mp.setOnCompletionListener(mediaPlayer -> {
				mp.release();
				if (listener != null) {
					listener.onCompletion();
				}
			});
			try {
				mp.start();
			} catch (IllegalStateException ex) {
				if (listener != null) {
					listener.onCompletion();
				}
			}
		} else if (listener != null) {
			listener.onCompletion();
		}
	}

	public static void copyTextToClipboard(Context context, String label, String text, boolean showToast) {
		ClipData clip = ClipData.newPlainText(label, text);
		ClipboardManager clipboard =  (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
		if (showToast) {
			Toast.makeText(context, R.string.web_browser_share_copy_url_completed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Theme id 0 makes the builder resolve the dialog theme from the context. The dialog can't be
	 * cancelled by the user, so the caller must dismiss the returned dialog.
	 */
	public static AlertDialog showProgressDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		return builder.show();
	}

	/**
	 * Both conditions must hold: the screen is interactive and the keyguard is not restricting
	 * input. A missing system service yields false.
	 */
	public static boolean isDeviceUnlockedAndAwake() {

		Context context = Application.getAppContext();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		if (powerManager == null) return false;

		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		if (keyguardManager == null) return false;

		boolean isScreenOn = powerManager.isInteractive();
		boolean isUnlocked = !keyguardManager.inKeyguardRestrictedInputMode();

		return isScreenOn && isUnlocked;
	}

	/**
	 * Case-insensitive substring check on Build.MANUFACTURER; null or empty gives false.
	 */
	public static boolean isSamsung() {
		String manufacturerName = Build.MANUFACTURER;
		if (!TextUtils.isEmpty(manufacturerName)) {
			manufacturerName = manufacturerName.toLowerCase(Locale.US);
			return manufacturerName.contains("samsung");
		}
		return false;
	}

	/**
	 * The whole favicon URL is URL-encoded into the last path segment of a fixed thumbnail
	 * endpoint; the three variants differ only in the size segment.
	 */
	public static String createUrlForFavicon(String faviconUrl)//velikost 48px
	{
		return "https://fimg-resp.obrirel.cz/thumbnail/v1.0/favicon48x48/" + urlEncode(faviconUrl);
	}

	public static String createUrlForFaviconSmall(String faviconUrl)//velikost 32px
	{
		return "https://fimg-resp.obrirel.cz/thumbnail/v1.0/favicon32x32/" + urlEncode(faviconUrl);
	}

	public static String createUrlForFaviconLegacy(String faviconUrl)//velikost 16px
	{
		return "https://fimg-resp.obrirel.cz/thumbnail/v1.0/favicon16x16/" + urlEncode(faviconUrl);
	}

	/**
	 * Fire-and-forget on the io scheduler. fromCallable may not emit null in RxJava 2, so the
	 * wrapper returns Boolean.TRUE instead of void.
	 */
	public static void checkFavoritesContent(final Context context) {
		Observable.fromCallable(() -> favoritesCheckResult(context)).subscribeOn(Schedulers.io())
				.subscribe();
	}

	private static Boolean favoritesCheckResult(final Context context) {
		checkFavoritesContentInternal(context);
		return Boolean.TRUE;
	}

	/**
	 * Loads every favorite and hands the full list to deleteBadTx; an empty table skips that call.
	 */
	private static void checkFavoritesContentInternal(final Context context) {
		FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();

		List<Favorite> favorites = favoriteDAO.getAllObjects();

		if (favorites.isEmpty()) {
			return;
		}

		favoriteDAO.deleteBadTx(context, favorites);
	}

	public static void checkPanelsContent() {
		Observable.fromCallable(Utils::panelsCheckResult).subscribeOn(Schedulers.io())
				.subscribe();
	}

	private static Boolean panelsCheckResult() {
		checkPanelsContentInternal();
		return Boolean.TRUE;
	}

	/**
	 * Loads every panel and passes the list to deleteTempTx; an empty table skips the call.
	 */
	private static void checkPanelsContentInternal() {
		PanelDAO panelsDAO = BaseDatabase.getInstance().panelDAO();

		List<Panel> panels = panelsDAO.getAllObjects();

		if (panels.isEmpty()) {
			return;
		}

		panelsDAO.deleteTempTx(panels);
	}

	/**
	 * Returns the literal "NULL" when there is no active network. Otherwise it returns the type
	 * name plus the subtype when one is present, e.g. "MOBILE - LTE" or "WIFI".
	 */
	public static String getConnectionType(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			return "NULL";
		}

		StringBuilder connectionType = new StringBuilder();
		connectionType.append(networkInfo.getTypeName());

		if (!TextUtils.isEmpty(networkInfo.getSubtypeName())) {
			connectionType.append(" - ");
			connectionType.append(networkInfo.getSubtypeName());
		}

		return connectionType.toString();
	}

	/**
	 * Every value is stored as a string through toString, e.g. Integer 5 becomes "5"; null values
	 * stay null under their key.
	 */
	public static Bundle convertMapToBundle(Map<String, ?> map) {

		Bundle bundle = new Bundle();

		for (Map.Entry<String, ?> entry : map.entrySet()) {

			String value = null;
			if (entry.getValue() != null) {
				value = entry.getValue().toString();
			}

			bundle.putString(entry.getKey(), value);
		}

		return bundle;
	}

	/**
	 * Uses form encoding, so a space becomes "+" and "/" becomes "%2F": "a b/c" gives "a+b%2Fc".
	 * Any exception, including one from null input, is logged and the input is returned.
	 */
	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
			return text;
		}
	}

	/**
	 * Only UnsupportedEncodingException is caught here, so a malformed percent sequence surfaces
	 * as IllegalArgumentException to the caller.
	 */
	public static String urlDecode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Analytics.logNonFatalException(e);
			return text;
		}
	}

	/**
	 * Java object serialization wrapped in Base64.DEFAULT, which inserts line breaks; deserialize
	 * decodes with the same flag. Any failure is logged and gives null.
	 */
	public static String serialize(Serializable object) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.close();
			return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
			return null;
		}
	}

	/**
	 * The cast to T is unchecked under erasure, so a type mismatch throws ClassCastException where
	 * the caller assigns the result, not inside this try.
	 */
	public static <T extends Serializable> T deserialize(String value) {
		try {
			byte[] objectBytes = Base64.decode(value, Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(objectBytes));
			T object = (T) ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
			return null;
		}
	}

	/**
	 * Hashes the bytes of the platform default charset. The hex is uppercased and left-padded to 8
	 * digits, so a CRC of 0x1A2B gives "00001A2B".
	 */
	public static String textToCRC32InHex(String text) {
		CRC32 crc32 = new CRC32();
		crc32.update(text.getBytes());
		String hexString = Long.toHexString(crc32.getValue());
		hexString = hexString.toUpperCase(Locale.US);

		while (hexString.length() < 8) {
			hexString = "0" + hexString;
		}

		return hexString;
	}

	/**
	 * Groups whole "name=value" strings by name and keeps their order, since the same name can
	 * come from several matching domains or paths. For example, "a=1; b=2; a=3" gives {a: ["a=1",
	 * "a=3"], b: ["b=2"]}. An empty URL or no cookies gives an empty map.
	 */
	public static Map<String, List<String>> createCookiesMap(String urlToConsiderWhenLookingForCookies) {
		Map<String, List<String>> result = new HashMap<>();
		String cookiesString = getCookies(urlToConsiderWhenLookingForCookies);

		if (!TextUtils.isEmpty(cookiesString)) {
			String[] singleCookies = cookiesString.split(";\\s*");

			for (String cookie : singleCookies) {
				String[] cookieParts = cookie.split("=");
				String cookieKey = cookieParts[0];
				result.computeIfAbsent(cookieKey, key -> new ArrayList<>()).add(cookie);
			}
		}

		return result;
	}

	/**
	 * Each flag cookie is set on both the dotted and the bare host so that subdomains and the apex
	 * both receive it. The second host pair only gets the cookie when the enabled banners contain
	 * "mapy". The voice cookie holds "1" or "0" depending on SttManager.isAvailable. The method
	 * finishes by writing the rl cookie and syncing.
	 */
	public static void setSBrowserCookie(Context context) {
		CookieManager.getInstance().setCookie(".obrirel.cz", "sbrowser=1");
		CookieManager.getInstance().setCookie("obrirel.cz", "sbrowser=1");

		PersistentConfig persistentConfig = PersistentConfig.getInstance(context);

		if (persistentConfig.getEnabledBanners().contains("mapy")) {
			CookieManager.getInstance().setCookie(".mapy.cz", "sbrowser=1");
			CookieManager.getInstance().setCookie("mapy.cz", "sbrowser=1");

			CookieManager.getInstance().setCookie(".mapy.com", "sbrowser=1");
			CookieManager.getInstance().setCookie("mapy.com", "sbrowser=1");
		}

		String voiceSttAvailabilityValue = SttManager.isAvailable(context) ? "1" : "0";
		CookieManager.getInstance().setCookie(".obrirel.cz", "sbrowser_voice_search_enabled=" + voiceSttAvailabilityValue);
		CookieManager.getInstance().setCookie("obrirel.cz", "sbrowser_voice_search_enabled=" + voiceSttAvailabilityValue);

		setRlCookie(persistentConfig.getReadLaterId());
		CookieSyncUtils.sync();
	}

	/**
	 * A null id writes an empty "rl=" value rather than skipping the cookie. The cookie is set on
	 * the dotted main domain only, then synced.
	 */
	public static void setRlCookie(String readLaterId) {
		String value = readLaterId != null ? readLaterId : "";
		CookieManager.getInstance().setCookie(".obrirel.cz", "rl=" + value);
		CookieSyncUtils.sync();
	}

	/**
	 * Maps both an empty URL and a missing cookie header to "", so callers never get null.
	 */
	public static String getCookies(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(url);

		if (cookies == null) {
			return "";
		}

		return cookies;
	}

	/**
	 * Takes the last cookie stored under the key and returns everything after its first '='. So
	 * "k=x=y" gives "x=y", while "k=" or a missing key gives "".
	 */
	public static String getSpecificCookieValue(String url, String key) {
		String result = "";
		Map<String, List<String>> cookiesMap = createCookiesMap(url);

		List<String> cookies = cookiesMap.get(key);
		if (cookies != null && !cookies.isEmpty() ) {
			String firstCookie = cookies.get(cookies.size() - 1);

			if (firstCookie.contains("=") && firstCookie.length() > firstCookie.indexOf('=') + 1) {
				result = firstCookie.substring(firstCookie.indexOf('=') + 1);
			}
		}

		return result;
	}

	/**
	 * Like getSpecificCookieValue, but returns the whole "name=value" string of the last match, or
	 * "" when the key is absent.
	 */
	public static String getSpecificCookie(String url, String key) {
		String result = "";
		Map<String, List<String>> cookiesMap = createCookiesMap(url);

		List<String> cookies = cookiesMap.get(key);
		if (cookies != null && !cookies.isEmpty()) {
			result = cookies.get(cookies.size() - 1);
		}

		return result;
	}

	/**
	 * Builds an android.resource URI with the package as authority and the resource type and entry
	 * name as path segments, so it can be loaded without a file path.
	 */
	public static Uri createUriToResource(Context context, int resId) {
		Resources resources = context.getResources();
		return new Uri.Builder()
			.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
			.authority(resources.getResourcePackageName(resId))
			.appendPath(resources.getResourceTypeName(resId))
			.appendPath(resources.getResourceEntryName(resId))
			.build();
	}

	/**
	 * Prefers the stats library's sid; any RuntimeException from it falls back to reading the
	 * cookie.
	 */
	public static String getSid() {
		String result;

		try {
			result = SznStats.INSTANCE.getSid().getSidValue();
		} catch (RuntimeException ex) {
			result = getSidOld();
		}

		return result;
	}

	/**
	 * Returns "" when no sid cookie exists for the main domain.
	 */
	public static String getSidOld() {
		//parsing the value of sid cookie from seznam.cz domain
		String cookieDomain = "https://." + SEZNAM_DOMAIN;
		String cookieKey = "sid";
		return getSpecificCookieValue(cookieDomain, cookieKey);
	}

	/**
	 * The 16px request is a Glide thumbnail that shows until the 48px image loads; both requests
	 * show the same placeholder.
	 */
	public static void loadFavicon(ImageView imageView, String url) {
		Glide.with(imageView).load(createUrlForFavicon(url)).placeholder(R.drawable.no_image_favicon)
			.thumbnail(Glide.with(imageView).load(createUrlForFaviconLegacy(url)).placeholder(R.drawable.no_image_favicon))
			.into(imageView);
	}

	public static void checkHistorySize() {
		Observable.fromCallable(Utils::historySizeCheckResult).subscribeOn(Schedulers.io())
				.subscribe();
	}

	private static Boolean historySizeCheckResult() {
		checkHistorySizeInternal();
		return Boolean.TRUE;
	}

	private static void checkHistorySizeInternal() {
		try {
			HistoryDAO dao = BaseDatabase2.getInstance()
				.historyDAO();

			int historyCount = dao.countHistoryUrl();

			if (historyCount > Utils.MAX_HISTORY_SIZE) {
				// Trims 200 below the cap. For example, 5300 rows delete 5300 - 5000 + 200 = 500,
				// leaving 4800, so the next few visits don't trigger another delete.
				int deleteItemsLimit = historyCount - MAX_HISTORY_SIZE + 200;

				dao.deleteExcessHistory(deleteItemsLimit);
			}
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
		}
	}

	/**
	 * Builds a LIKE substring match on url with a backslash as the ESCAPE character. sqlEscape
	 * doubles quotes and escapes % and _, so they match literally. The speed-navigation image for
	 * the URL is deleted too.
	 */
	public static void deleteHistoryByUrl(Context context, String url) {
		BaseDatabase2.getInstance().historyDAO()
				.deleteByQuery(" url LIKE '%" + sqlEscape(url, "\\") + "%' ESCAPE '\\'");
		ImagePersistance.runDeleteSpeedNav(context, url);
	}

	/**
	 * Quotes are doubled first. The escape character itself is doubled before the other escapes
	 * are added, so the added escapes are not doubled again. With "\\" as escape, "it's 50%_"
	 * becomes "it''s 50\%\_". An empty escapeChar only doubles quotes.
	 */
	public static String sqlEscape(String text, String escapeChar) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}

		String escaped = text.replace("'", "''");

		if (TextUtils.isEmpty(escapeChar)) {
			return escaped;
		}

		return escaped.replace(escapeChar, escapeChar + escapeChar)
				.replace("\"", escapeChar + "\"")
				.replace("%", escapeChar + "%")
				.replace("_", escapeChar + "_");
	}

	/**
	 * Joins the items with ", " and then cuts the trailing separator: ["a","b"] gives "a, b", an
	 * empty list gives "", and null gives null.
	 */
	public static String getSimpleParamFromArrayList(ArrayList<String> paramArray) {
		if (paramArray == null) {
			return null;
		}

		StringBuilder paramsString = new StringBuilder();
		for (String param : paramArray) {
			paramsString.append(param);
			paramsString.append(", ");
		}

		if (paramArray.size() > 0) {
			paramsString.delete(paramsString.length() - ", ".length(), paramsString.length());
		}

		return paramsString.toString();
	}

	/*
	Checks whether a .cz host contains diacritics
	*/
	public static boolean controlCZDomainForDiacritics(String url) {
		try {
			// Any parse failure, such as input with spaces, gives false.
			URL _url = new URL(url);

			String ccTopLevelDomain = ".cz";
			if (_url.getHost().endsWith(ccTopLevelDomain)) {
				if (hasDiacritics(_url.getHost())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static String deAccent(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}

		String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(nfdNormalizedString).replaceAll("");
	}

	/**
	 * With (?s), the dot also matches newlines, so a mark anywhere in multi-line text is found;
	 * "café" gives true, "cafe" false.
	 */
	public static boolean hasDiacritics(String str) {
// Decompose the characters, then look for combining diacritical marks
		String strippedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		return strippedString.matches("(?s).*\\p{InCombiningDiacriticalMarks}.*");
	}

	/**
	 * A rate setting of 0 or below disables the dialog. Otherwise the dialog must not have been
	 * shown yet and the visited count must exceed the setting, e.g. setting 10 with 11 visits
	 * gives true. Database errors are logged and give false.
	 */
	public static boolean shouldShowRateDialog(Context context) {
		try {
			HistoryDAO historyDAO = BaseDatabase2.getInstance().historyDAO();
			PersistentConfig config = PersistentConfig.getInstance(context);

			int rateDialogMinSessionsCount = config.getRateSetting();

			return rateDialogMinSessionsCount > 0 && !config.shownRateDialog() && historyDAO.getVisitedCount() > rateDialogMinSessionsCount;
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
			return false;
		}
	}

	public static void vibrate(Context context, long milliseconds) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		if (v != null) {
			v.vibrate(milliseconds);
		}
	}

	/**
	 * ORs one flag per known category name, e.g. ["news","video","all","other"] gives 1|4 = 5.
	 * "all" and unknown names add nothing, so a list with no other names gives 0, the same value
	 * as ALL.
	 */
	public static int getCategoriesBitmask(JSONArray categories) {
		boolean noCategories;
		int result = 0;

		noCategories = (categories == null || categories.length() == 0);
		if (noCategories) {
			return result;

		} else {
			for (int i = 0; i < categories.length(); i++) {

				String category = categories.optString(i);

				switch (category) {
					case CATEGORY_TYPE_NEWS:
						result = result | NEWS;
						break;

					case CATEGORY_TYPE_SHOPS:
						result = result | SHOPS;
						break;

					case CATEGORY_TYPE_VIDEO:
						result = result | VIDEO;
						break;

					case CATEGORY_TYPE_PORN:
						result = result | PORN;
						break;

					case CATEGORY_TYPE_ALL:
					default:
						break;
				}
			}
		}

		return result;
	}

	/**
	 * Expired means the timestamp lies in the future or is older than the duration. For example,
	 * now 10,000 with timestamp 4,000 and duration 5,000 gives a difference of 6,000, so the
	 * timestamp is expired; a difference exactly equal to the duration is not.
	 */
	public static boolean isExpired(long timestamp, long defaultDuration) {
		long now = Calendar.getInstance().getTimeInMillis();
		long diff = 0;
		if ((diff = (now - timestamp)) < 0 || (diff = (now - timestamp)) > defaultDuration) {
			return true;
		}

		return false;
	}

	/**
	 * The timestamp must come from System.nanoTime in the same process, because nanoTime values
	 * only make sense as differences. A negative timestamp is treated as always expired.
	 */
	public static boolean isExpiredNano(long timestamp, long defaultDuration) {
		if (timestamp < 0) {
			return true;
		}

		long now = System.nanoTime();
		long diff;

		if ((diff = (now - timestamp)) < 0 || diff > defaultDuration) {
			return true;
		}

		return false;
	}

	/**
	 * A missing key and an explicit JSON null both return the default. org.json coerces the
	 * strings "true" and "false", and any other type falls back to the default.
	 */
	public static boolean getJsonBoolean(JSONObject object, String key, boolean defaultValue) {
		if (!object.has(key) || object.isNull(key)) {
			return defaultValue;
		}

		try {
			return object.getBoolean(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * getInt accepts numbers and numeric strings and truncates fractions, so 3.7 gives 3; anything
	 * else returns the default.
	 */
	public static int getJsonInteger(JSONObject object, String key, int defaultValue) {
		if (!object.has(key) || object.isNull(key)) {
			return defaultValue;
		}

		try {
			return object.getInt(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static String getJsonString(JSONObject object, String key) {
		return getJsonString(object, key, null);
	}

	/**
	 * Non-string values are converted to text, so a number 5 gives "5"; a missing key or JSON null
	 * gives the default.
	 */
	public static String getJsonString(JSONObject object, String key, String defaultValue) {
		if (!object.has(key) || object.isNull(key)) {
			return defaultValue;
		}

		try {
			return object.getString(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * Writes JSONObject.NULL instead of null because put with a null value removes the key rather
	 * than storing null.
	 */
	public static void setJsonString(JSONObject object, String key, String value) throws JSONException {
		if (value == null) {
			object.put(key, JSONObject.NULL);
		} else {
			object.put(key, value);
		}
	}

	/**
	 * Compares against the ComponentName string form "ComponentInfo{package/class}", ignoring
	 * case, using the top activity of each running task. Exceptions are logged and give false.
	 */
	public static boolean isActivityRunning(Context context, String activityClassName) {
		boolean isRunning = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);

				for (int i = 0; i < runningTasks.size(); i++) {
					ActivityManager.RunningTaskInfo element = runningTasks.get(i);
					ComponentName componentName = element.topActivity;
					if (componentName.toString().equalsIgnoreCase(activityClassName)) {
						isRunning = true;
					}
				}
			}
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
		}

		return isRunning;
	}

	/**
	 * Receives exactly one callback per playSound call, whether playback finished or never
	 * started.
	 */
	public interface SoundCompletionListener {
		void onCompletion();
	}

	public static boolean isActivityRunning(Context context) {
		// Expects the exact ComponentName.toString format that isActivityRunning compares against.
		String activityName = "ComponentInfo{cz.obrirel.sbrowser/cz.obrirel.sbrowser.tfa.resolving.TfaResolveActivity}";

		return isActivityRunning(context, activityName);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered;
	 * here that is logged instead of propagated.
	 */
	public static void safelyUnregisterReceiver(Context context, BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
		}
	}

	public static String getPackageName() {
		return "cz.obrirel.sbrowser";
	}

	public static int getDefaultFlags() {
		// NEW_TASK is required when starting an activity from a non-activity context, and
		// CLEAR_TOP removes activities above an existing instance of the target.
		return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
	}

	public static String getDeviceName() {
		// Format: "MANUFACTURER MODEL (BRAND; PRODUCT; DEVICE)"; getReadableDeviceName keeps only
		// the first two parts.
		return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.BRAND + "; " + Build.PRODUCT + "; " + Build.DEVICE + ")";
	}

	public static String getReadableDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Clears before nulling, so any other holder of the same collection instance also sees it
	 * empty.
	 */
	public static void cleanUpStaticAttributes() {
		if (map != null) {
			map.clear();
			map = null;
		}

		if (mapList != null) {
			mapList.clear();
			mapList = null;
		}
	}

	/**
	 * Does nothing without a default account. It checks the "ds" cookies on four cookie URLs; each
	 * one whose value starts with the prefix is expired with max-age=0, and blank "ps" and "lsds"
	 * cookies are written on the same URL. After any reset it flushes, logs the last affected URL
	 * and asynchronously requests the homepage location, delivering the result to callback.
	 */
	public static void maybeRemoveInvalidDS(ReturnListener<LocationResponse> callback) {
		SznUser userInfo = SbrowserAccountManager.getManager(Application.getAppContext()).getDefaultAccount();
		if (userInfo == null) return;

		Map<String, List<String>> cookiesMap;
		CookieManager cookieManager = CookieManager.getInstance();
		String rmsDsPrefix = "1Z";
		boolean wasDSReset = false;
		String domainForLogging = null;
		for (String domain : new String[]{"https://." + SEZNAM_DOMAIN, "https://." + SEZNAM_SHORT_DOMAIN, "https://login.obrirel.cz", "https://email.obrirel.cz"}) {
			cookiesMap = createCookiesMap(domain);
			List<String> dsCookies = cookiesMap.get("ds");
			if (dsCookies != null && !dsCookies.isEmpty()) {
				for (String cookie : dsCookies) {
					if (cookie.contains("=") && cookie.length() > cookie.indexOf('=') + 1) {
						String dsValue = cookie.substring(cookie.indexOf('=') + 1);
						if (dsValue.startsWith(rmsDsPrefix)) {
							wasDSReset = true;
							cookieManager.setCookie(domain, cookie + "; max-age=0");
							cookieManager.setCookie(domain, "ps=;");
							cookieManager.setCookie(domain, "lsds=;");
							domainForLogging = domain;
						}
					}
				}
			}
		}

		if (wasDSReset) {
			cookieManager.flush();
			Analytics.logEvent(AnalyticsEvent.DS_COOKIE_RESET.addParam("domain", domainForLogging));

			Async.runAsync(new ThrowingFunction<LocationResponse>() {
				@Override
				public LocationResponse invokeOrThrow() {
					return new LoginApiInteractor().goTo(userInfo, "homepage", null);
				}
			}, callback);
		}
	}

	public static String getMaxThirdOrderDomainFromUrl(final String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		final String host = getDomainFromUrl(url);
		final StringBuilder result = new StringBuilder();
		final String[] split = host.split("\\.");

		for (int i = Math.max(0, split.length - 3); i < split.length; i++) {
			result.append(split[i]);
			result.append(".");
		}

		if (result.length() == 0) {
			return "";
		}

		return result.substring(0, result.length() - 1);
	}

	/**
	 * Null-tolerant equality: two nulls are equal, and one null is never equal to a non-null
	 * value.
	 */
	public static boolean stringEquals(String first, String second) {
		if (first == null && second == null) {
			return true;
		}

		return first != null && first.equals(second);
	}
}
