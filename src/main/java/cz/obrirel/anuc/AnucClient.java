package cz.obrirel.anuc;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import cz.obrirel.anuc.connectionwrapper.AbstractConnectionWrapper;
import cz.obrirel.anuc.exceptions.AnucCancelException;
import cz.obrirel.anuc.exceptions.AnucConnectionException;
import cz.obrirel.anuc.exceptions.AnucDataException;
import cz.obrirel.anuc.exceptions.AnucException;
import cz.obrirel.anuc.exceptions.AnucHttpException;
import cz.obrirel.anuc.exceptions.AnucHttpHeadersException;
import cz.obrirel.anuc.exceptions.AnucHttpStatusException;
import cz.obrirel.anuc.unmarschaller.AbstractDataUnmarschaller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client for handling connection
 * Use this class for making all http requests
 */
@SuppressLint("DefaultLocale") public class AnucClient {
    static String LOGTAG = AnucClient.class.getSimpleName();
    
    /**
     * Whether the request was cancelled
     */
    private boolean mCanceled;

    /**
     * Request cookies
     */
    private HashMap<String, String> mRequestCookies = new HashMap<String, String>();

    /**
     * Request properties
     */
    private HashMap<String, String> mRequestProperties = new HashMap<String, String>();

    /**
     * Response headers
     */
    private Map<String, List<String>> mResponseHeaders;

    /**
     * Response cookies
     */
    private HashMap<String, String> mResponseCookies;

    /**
     * Connection wrapper for extend functionality of given connection
     */
    private AbstractConnectionWrapper mConnectionWrapper;

    /**
     * Data unmarshaller to parse data which are received from connection
     */
    private AbstractDataUnmarschaller mDataUnmarschaller;

    /**
     * Configuration of client
     */
    private AnucConfig mConfiguration;
    
    /**
     * Constructor of {@link AnucClient}
     *
     * @param connectionWrapper
     * @param dataUnmarschaller
     */
    public AnucClient(AbstractConnectionWrapper connectionWrapper, AbstractDataUnmarschaller dataUnmarschaller) {
        this(null, connectionWrapper, dataUnmarschaller);
    }
    
    /**
     * Constructor of {@link AnucClient}
     *
     * @param configuration
     * @param connectionWrapper
     * @param dataUnmarschaller
     */
    public AnucClient(AnucConfig configuration, AbstractConnectionWrapper connectionWrapper, AbstractDataUnmarschaller dataUnmarschaller){
        this.mConfiguration = configuration;
        this.mConnectionWrapper = connectionWrapper;
        this.mDataUnmarschaller = dataUnmarschaller;
    }

    /**
     * This method closes the given connection. When called on the main thread,
     * the connection is closed on a background executor.
     * @param connection
     */
    public static void closeConnection(final ICloseAbleConnection connection){
    	// Closing is moved off the main thread so a blocking close cannot stall the UI thread. Off
    	// the main thread it closes immediately.
    	if(Thread.currentThread() == Looper.getMainLooper().getThread()){
	    	AsyncTask.SERIAL_EXECUTOR.execute(new Runnable(){
				@Override public void run() {
					connection.close();
				}
	    	});
    	}else{
    		connection.close();
    	}
    }
    
    /**
     * Sets request headers, cookies and redirect policy on the connection
     *
     * @param connection
     * @return
     *      the same connection
     */
    private HttpURLConnection prepareConnection(HttpURLConnection connection){
    	mConnectionWrapper.fillRequestHeaders(mRequestProperties, mRequestCookies);
    	mDataUnmarschaller.fillRequestHeaders(mRequestProperties, mRequestCookies);
    	// The Cookie header is built after both fillRequestHeaders calls, so cookies added there
    	// are included. It replaces any Cookie property set by hand. Properties are never removed
    	// here, so they persist across attempts and later calls; clearRequestCookies() drops Cookie.
    	if(mRequestCookies != null && !mRequestCookies.isEmpty()){
    		String cookie = cookiesToString(mRequestCookies);
    		mRequestProperties.put("Cookie", cookie);
    	}

        Set<Map.Entry<String, String>> pairs = mRequestProperties.entrySet();
        for (Iterator<Map.Entry<String, String>> i = pairs.iterator(); i.hasNext();) {
            Map.Entry<String, String> entry = i.next();
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    	
    	// mConfiguration is non-null here only because call() sets a default before reaching this
    	// point.
    	connection.setInstanceFollowRedirects(mConfiguration.getFollowRedirects());
    	return connection;
    }
    
    /**
     * Call request on server and create resonse with data
     *
     * @param url
     * @param customMethod
     * @param doOutput
     * @param params
     * @return
     *      {@link CallResponse}
     * @throws {@link AnucException}
     */
    public CallResponse call(String url, String customMethod, boolean doOutput, AnucPair[] params) throws AnucException{
        // A client cancelled earlier stays cancelled, so every further call fails here.
        if(isCanceled()){
            throw new AnucException("Request was cancelled before AnucClient.call()");
        }
    	HttpURLConnection connection = null;
    	OutputStream outputStream = null;
    	InputStream inputStream = null;

    	ResponseData unmarschalledData = null;
    	int statusCode = 0;
        String statusMessage = "";
        
        int currentAttempt = 0;
    	boolean success = false;

    	// Clearing first stops cookies from a previous call from being reported when this call
    	// fails before a response arrives.
    	clearResponseCookies();

    	// The default configuration is created once and kept for later calls on this client.
    	if(mConfiguration == null){
    		mConfiguration = new AnucConfig();
    	}
    	mConnectionWrapper.setConfiguration(mConfiguration);
    	mConnectionWrapper.setParams(params);

    	do{
    		currentAttempt++;
            try{
            	connection = mConnectionWrapper.prepareConnection(url, customMethod, doOutput);
            	prepareConnection(connection);
                
                if(doOutput){
                	// A buffer size of zero or less falls back to the default BufferedOutputStream
                	// size.
                	if(mConfiguration.mBufferSize > 0){
                		outputStream = new BufferedOutputStream(connection.getOutputStream(), mConfiguration.mBufferSize);
                	}else{
                		outputStream = new BufferedOutputStream(connection.getOutputStream());
                	}
                    // Cancellation is checked before each long phase (sending, then
                    // unmarschalling) so a cancelled request stops before doing more I/O.
                    if(isCanceled()){
                        throw new AnucCancelException("Request was called before ConnectionWrapper.flush()");
                    }
                    //send data to server by connection wrapper
                    mConnectionWrapper.doFlush(outputStream);
                    outputStream.flush();
                }

                //get data from server
                statusCode = connection.getResponseCode();
                statusMessage = connection.getResponseMessage();
                String contentType = connection.getContentType();
                
                // Cookies and headers are stored before the checks, so getResponseCookies() and
                // getResponseHeaders() describe the failing response when a check throws.
                mResponseCookies = getCookiesFromConnection(connection);
                mResponseHeaders = connection.getHeaderFields();
                
                if(!mConnectionWrapper.checkHttpStatus(statusCode, statusMessage) || !mConnectionWrapper.checkContentType(contentType)){
                	if(!mConfiguration.mKeepAlive){
                		connection.disconnect();
                    }
                	// Forcing the counter to the last attempt makes this failure end the loop
                	// rather than be retried, since a server that answered with an unwanted status
                	// or type would answer the same again.
                	currentAttempt = mConfiguration.mAttempts;
                	throw new AnucHttpStatusException(statusCode, statusMessage, contentType);
                }
                if(!mConnectionWrapper.checkResponseHeaders(mResponseHeaders, mResponseCookies)){
                	if(!mConfiguration.mKeepAlive){
                		connection.disconnect();
                    }
                	currentAttempt = mConfiguration.mAttempts;
                	throw new AnucHttpHeadersException(mResponseHeaders);
                }
                if(!mDataUnmarschaller.checkHttpStatus(statusCode, statusMessage) || !mDataUnmarschaller.checkContentType(contentType)){
                	currentAttempt = mConfiguration.mAttempts;
                	throw new AnucHttpStatusException(statusCode, statusMessage, contentType);
                }
                if(!mDataUnmarschaller.checkResponseHeaders(mResponseHeaders, mResponseCookies)){
                	if(!mConfiguration.mKeepAlive){
                		connection.disconnect();
                    }
                	currentAttempt = mConfiguration.mAttempts;
                	throw new AnucHttpHeadersException(mResponseHeaders);
                }
                String contentEncoding = connection.getHeaderField("Content-encoding");

                // For 4xx and 5xx statuses HttpURLConnection.getInputStream() throws, so the body
                // must be read from the error stream instead. This lets the unmarschaller still
                // parse error responses.
                if(statusCode >= HttpURLConnection.HTTP_BAD_REQUEST){
                    inputStream = connection.getErrorStream();
                }else{
                    inputStream = connection.getInputStream();
                }

                if(mConfiguration.mBufferSize > 0){
                    inputStream = new BufferedInputStream(inputStream, mConfiguration.mBufferSize);
                }else{
                    inputStream = new BufferedInputStream(inputStream);
                }
                if(isCanceled()){
                    throw new AnucCancelException("Request was cancelled before DataUnmarschaller.unmarschallData()");
                }
                //unmarschall data using data unmarschaller
                unmarschalledData = mDataUnmarschaller.doUnmarschallData(inputStream, contentEncoding);
                
                // With keep-alive the connection is left open so the platform may reuse it.
                if(!mConfiguration.mKeepAlive){
                	connection.disconnect();
                }
                success = true;
    
            } catch (IOException e) {
            	// The connection is null when the wrapper throws before returning one, so it is
            	// checked before disconnecting.
            	if(connection != null)
            		connection.disconnect();
            	// Only the final attempt rethrows, wrapped with the attempt count. Earlier
            	// failures fall through to the loop condition and a new connection is prepared.
            	if(currentAttempt == mConfiguration.mAttempts){
            		String message = String.format("AnucConnectionException after all attempts (%d): %s", currentAttempt, e.toString());
            		Log.w(LOGTAG, message);
					throw new AnucConnectionException(message, e);
            	}
			} catch (AnucConnectionException e) {
				if(connection != null)
					connection.disconnect();
				if(currentAttempt == mConfiguration.mAttempts){
					String message = String.format("AnucConnectionException after all attempts (%d): %s", currentAttempt, e.toString());
					Log.w(LOGTAG, message);
					throw new AnucConnectionException(message, e);
				}
			} catch (AnucDataException e) {
				connection.disconnect();
				if(currentAttempt == mConfiguration.mAttempts){
					String message = String.format("AnucDataException after all attempts (%d): %s", currentAttempt, e.toString());
					Log.w(LOGTAG, message);
					throw new AnucDataException(message, e);
				}
			} catch (AnucHttpException e) {
				connection.disconnect();
				if(currentAttempt == mConfiguration.mAttempts){
					String message = String.format("AnucHttpException after all attempts (%d): %s", currentAttempt, e.toString());
					Log.w(LOGTAG, message);
					throw e;
				}
			} catch (AnucCancelException e) {
				// Cancellation is never retried, whatever attempts remain.
				connection.disconnect();
				Log.d(LOGTAG, e.toString());
				throw e;
			}
        }while(!success && currentAttempt <= mConfiguration.mAttempts);

        // unmarschalledData stays null when no attempt succeeded.
        CallResponse callResponse = new CallResponse<ResponseData>(unmarschalledData, statusCode, statusMessage);
        return callResponse;
    }
    
    /**
     * Sets the mRequestCookies in the request header property
     *
     * @param mRequestCookies
     *      mRequestCookies for request
     */
    public void setRequestCookies(HashMap<String, String> mRequestCookies){
        // The caller's map is kept by reference. Later addRequestCookie() calls modify that same
        // map.
        this.mRequestCookies = mRequestCookies;
    }

    /**
     * Adds the cookie in the request header property
     *
     * @param  cookieName cookie name
     * @param  cookieValue cookie value 
     */
    public void addRequestCookie(String cookieName, String cookieValue){
    	if(mRequestCookies == null){
    		mRequestCookies = new HashMap<String, String>();
    	}
        mRequestCookies.put(cookieName, cookieValue);
    }

    /**
     * Adds property to request property
     *
     * @param key
     * @param value
     */
    public void addRequestProperty(String key, String value){
        mRequestProperties.put(key, value);
    }

    /**
     * Nastavi instanci cookies null
     */
    public void clearRequestCookies(){
    	// Setting null instead of clearing leaves a map passed to setRequestCookies() untouched.
    	// addRequestCookie() creates a fresh map when needed.
    	mRequestCookies = null;
    	mRequestProperties.remove("Cookie");
    }

    /**
     * Get request properties
     * @return An object of {@link String} - {@link String}
     */
    public HashMap<String, String> getRequestProperties()
    {
        // The live map is returned, so changes made through it apply to the next call.
        return mRequestProperties;
    }

    /**
     * Clear all values from request properties
     */
    public void clearRequestProperties(){
        if (mRequestProperties!=null)
            mRequestProperties.clear();;
    }
    
    /**
     * Get headers from response
     *
     * @return
     *      an object of {@link String} - {@link List}(String)
     */
    public Map<String, List<String>> getResponseHeaders(){
    	return mResponseHeaders;
    }
    
    /**
     * Get cookies from response
     *
     * @return
     *      an object of {@link HashMap}(String, String)
     */
    public HashMap<String, String> getResponseCookies(){
    	return mResponseCookies;
    }

    /**
     * Clear all the values from response cookies
     */
    public void clearResponseCookies(){
    	mResponseCookies = null;
    }

    /**
     * Make only GET request
     *
     * @param url
     * @param params
     * @return
     *      {@link CallResponse}
     * @throws AnucException
     */
    public CallResponse get(String url, AnucPair... params) throws AnucException{
    	return call(url, "GET", false, params);
    }

    /**Make only POST request
     *
     * @param url
     * @param params
     * @return
     * @throws AnucException
     */
    public CallResponse post(String url, AnucPair... params) throws AnucException{
    	return call(url, this.POST, true, params);
    }

    /**
     * Make only PUT request
     *
     * @param url
     * @param params
     * @return
     *      {@link CallResponse}
     * @throws AnucException
     */
    public CallResponse put(String url, AnucPair... params) throws AnucException{
    	return call(url, this.PUT, true, params);
    }

    /**
     * Make custom request type to the server
     *
     * @param url
     * @param requestMethod
     * @param doOutput
     * @param params
     * @return
     *      {@link CallResponse}
     * @throws AnucException
     */
    public CallResponse customRequest(String url, String requestMethod, boolean doOutput, AnucPair...params) throws AnucException{
    	return call(url, requestMethod, doOutput, params);
    }

    /**
     * Make only Delete request to the server
     *
     * @param url
     * @param params
     * @return
     * @throws AnucException
     */
    public CallResponse delete(String url, AnucPair... params) throws AnucException{
    	return call(url, this.DELETE, false, params);
    }

    /**
     * Cancels the request, including the connection wrapper and data unmarschaller
     */
    public synchronized void cancel(){
    	// Setting the flag under the same lock as isCanceled() makes it visible to the thread
    	// running call().
    	this.mCanceled = true;
        if(mConnectionWrapper != null)
            mConnectionWrapper.cancel();
        if(mDataUnmarschaller != null)
            mDataUnmarschaller.cancel();
    }

    /**
     * Returns whether the request was cancelled
     * @return
     */
    public synchronized boolean isCanceled(){
    	return mCanceled;
    }
    
    private static final String DELETE = "DELETE";
    private static final String POST = "POST";
    private static final String PUT = "PUT";

    /**
     * Creates a string from the hashmap cookies. It can be used for setting "Cookie" header property
     *
     * @param cookies
     *      mRequestCookies which will be to string parsed
     * @return
     *      mRequestCookies string "name=value;"
     */
    public static String cookiesToString(HashMap<String, String> cookies){ 
    	// Example: {"a"="1", "b"="2"} gives "a=1;b=2;" in HashMap iteration order, which is
    	// unspecified. An empty map gives "".
    	StringBuilder sb = new StringBuilder();
    	
        Set<Map.Entry<String, String>> pairs = cookies.entrySet();
        for (Iterator<Map.Entry<String, String>> i = pairs.iterator(); i.hasNext();) {
            Map.Entry<String, String> entry = i.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
    	return sb.toString();
    }

    /**
     * Get cookies from connection. These cookies are from "Set-Cookie" header property.
     *
     * @param connection
     *      an object of {@link URLConnection} with received cookies
     * @return
     *      all cookies in {@link HashMap}(String, String)
     */
    public static HashMap<String, String> getCookiesFromConnection(URLConnection connection){
    	Map<String, List<String>> headers = connection.getHeaderFields();
    	HashMap<String, String> cookies = new HashMap<String, String>();
 
    	List<String> tmpCookies = headers.get("Set-Cookie");
    	if(tmpCookies != null && !tmpCookies.isEmpty()){
    		for(String str : tmpCookies){
    			String[] parsedCookie = str.split(";");
    			if(parsedCookie.length > 0){
    				// Only the name=value part before the first ";" is kept. "id=42; Path=/" gives
    				// id -> 42. "flag" and "id=" both give an empty value, because split drops
    				// trailing empty strings. "t=a=b" splits into three parts and is logged and
    				// skipped. A later Set-Cookie with the same name overwrites an earlier one.
    				String[] nameValue = parsedCookie[0].split("=");
    				if(nameValue.length == 2){
    					cookies.put(nameValue[0], nameValue[1]);
    				}else if(nameValue.length == 1){
    					cookies.put(nameValue[0], "");
    				}else{
    					Log.w(LOGTAG, "Bad cookie: " + parsedCookie[0]);
    				}
    			}
    		}
    	}
    	return cookies;
    }

    /**
     * Enables caching, if HttpResponseCache is available
     *
     * @param cacheDir
     * @param maxSize
     */
    public static void enableHttpCache(String cacheDir, long maxSize){
    	// Reflection lets this run where HttpResponseCache is absent. Any failure, including one
    	// thrown by install itself, is only logged.
    	try {
    		File httpCacheDir = new File(cacheDir);
    		Class.forName("android.net.http.HttpResponseCache")
    		    .getMethod("install", File.class, long.class)
    		    .invoke(null, httpCacheDir, maxSize);
    	} catch (Exception httpResponseCacheNotAvailable) {
    		Log.w(LOGTAG, "Http response cache not available");
    	}
    }

    /**
     * Closes caching, if HttpResponseCache is available
     */
    public static void closeHttpCache(){
		try {
			Class<?> cacheClass = Class.forName("android.net.http.HttpResponseCache");
			cacheClass.getMethod("close")
			    .invoke(cacheClass.getMethod("getInstalled").invoke(null));
		} catch (Exception httpResponseCacheNotAvailable) {
			Log.w(LOGTAG, "Http response cache not available");
		}
    }

    /**
     * Delete caching, if HttpResponseCache is available
     */
    public static void deleteHttpCache(){
		try {
			Class<?> cacheClass = Class.forName("android.net.http.HttpResponseCache");
			cacheClass.getMethod("delete")
			    .invoke(cacheClass.getMethod("getInstalled").invoke(null));
		} catch (Exception httpResponseCacheNotAvailable) {
			Log.w(LOGTAG, "Http response cache not available");
		}
	    
    }
}
