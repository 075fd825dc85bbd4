/*
 * Sends an HTTP request described by TranslatorJsPostData and hands the outcome to a listener.
 * post runs postImpl as an Async job, and postImpl does the blocking work in order: validate the
 * input, open the connection, copy the request headers, write the body, collect the response
 * headers, check the status and read the body. Every path returns a TranslatorPostRequestResult
 * instead of throwing. A failure carries an empty body and either status 0 or the HTTP status, and
 * the connection is disconnected in finally on every path that opened it.
 */
package cz.obrirel.sbrowser.translator.api;

import android.text.TextUtils;

import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.common.network.HttpConnectionFactoryKt;
import cz.obrirel.sbrowser.logging.Timber;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlinx.coroutines.Job;

public class TranslatorPostRequest {
	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;
	
	public static Job post(final TranslatorJsPostData data, ReturnListener<TranslatorPostRequestResult> resultListener) {
		return Async.runAsync(new ThrowingFunction<TranslatorPostRequestResult>() {
			@Override
			public TranslatorPostRequestResult invokeOrThrow() {
				return postImpl(data);
			}
		}, resultListener);
	}

	public static TranslatorPostRequestResult postImpl(TranslatorJsPostData data) {
		if(data == null || TextUtils.isEmpty(data.requestId)) {
			Timber.d("TS API: post() - error, no data");
			// Without data or a requestId the result has an empty id as well as status 0, so a
			// caller can't match it to any request.
			return new TranslatorPostRequestResult("", "", 0);
		}
		if(data.content == null || TextUtils.isEmpty(data.content.url) || TextUtils.isEmpty(data.content.data)) {
			Timber.d("TS API: post() - error, no/wrong data");
			return new TranslatorPostRequestResult(data.requestId, "", 0);
		}
		
		HttpURLConnection httpConnection = null;		
		
		try {
			httpConnection = HttpConnectionFactoryKt.openConnectionWithUA(new URL(data.content.url));

			httpConnection.setRequestMethod(data.content.method);
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConnection.setReadTimeout(READ_TIMEOUT);
			httpConnection.setInstanceFollowRedirects(true);

			JsonObject headers = data.content.headers;
			if(headers != null) {
				// add headers
				for(Map.Entry<String, JsonElement> entry : headers.entrySet()) {
					try {
						// Header values for which getAsString throws ClassCastException or
						// IllegalStateException are skipped one at a time, so one such value does
						// not fail the whole request.
						httpConnection.addRequestProperty(entry.getKey(), entry.getValue().getAsString());
					} catch(ClassCastException ignored) {}
					catch(IllegalStateException ignored) {}
				}
			}
			
			// Writing and closing the body sends the request, so the header fields and status read
			// below come from the response.
			OutputStream outputStream = httpConnection.getOutputStream();
			outputStream.write(data.content.data.getBytes("UTF-8"));
			outputStream.close();
			
			// headers
			JSONObject jsonHeaders = new JSONObject();
			String key;
			// HttpURLConnection puts the status line under a null key, which is skipped. Repeated
			// headers are joined with ";", e.g. two Set-Cookie values "a=1" and "b=2" become
			// "a=1;b=2".
			for(Map.Entry<String, List<String>> entries : httpConnection.getHeaderFields().entrySet()) {
				if((key = entries.getKey()) == null) {
					continue;
				}
				jsonHeaders.put(key, String.join(";", entries.getValue()));
			}
			String headersString = jsonHeaders.toString();
			
			// status
			int status = httpConnection.getResponseCode();
			// Any status outside 200–299 is an error, e.g. 304 or 404. It returns the status and
			// response headers with an empty body, and the input stream is never read.
			if(status < HttpURLConnection.HTTP_OK || status >= 300) {
				Timber.d("TS API: post() - error, status=" + status);
				return new TranslatorPostRequestResult(data.requestId, "", status, headersString);
			}
			
			// response
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
			String line;
			StringBuilder sb = new StringBuilder();
			
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
			
			return new TranslatorPostRequestResult(data.requestId, sb.toString(), status, headersString);
		} catch(Exception e) {
			// Any exception, such as a malformed URL, a timeout or an I/O error, is only logged
			// and falls through to the status-0 result after finally disconnects.
			Timber.d("TS API: post() - error, " + e.getMessage());
		} finally {
			if(httpConnection != null) {
				httpConnection.disconnect();
			}
		}

		return new TranslatorPostRequestResult(data.requestId, "", 0);
	}
	
	/**
	 * Holds a request outcome with the body and headers pre-escaped inside the constructor, so
	 * every instance, successful or not, is escaped the same way.
	 */
	public static class TranslatorPostRequestResult {
		public final String requestId;
		public final String data;
		public final int status;
		public final String headers;
		
		public TranslatorPostRequestResult(String requestId, String data, int status) {
			// "{}" stands for an empty JSON object of headers on paths that never got a response.
			this(requestId, data, status, "{}");
		}
		
		public TranslatorPostRequestResult(String requestId, String data, int status, String headers) {
			if(!TextUtils.isEmpty(data)) {
				// Backslashes are escaped first so the backslashes added for quotes are not
				// doubled. For example, a"b becomes a\"b, whereas the reverse order would give
				// a\\"b. Headers escape only double quotes, not single ones.
				data = data
						.replace("\\", "\\\\")
						.replace("\"", "\\\"")
						.replace("'", "\\'");
			}
			if(!TextUtils.isEmpty(headers)) {
				headers = headers
						.replace("\\", "\\\\")
						.replace("\"", "\\\"");
			}
			this.requestId = requestId;
			this.data = data;
			this.status = status;
			this.headers = headers;
		}
	}
}
