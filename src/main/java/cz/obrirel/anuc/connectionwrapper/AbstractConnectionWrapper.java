package cz.obrirel.anuc.connectionwrapper;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import cz.obrirel.anuc.AnucClient;
import cz.obrirel.anuc.AnucConfig;
import cz.obrirel.anuc.AnucPair;
import cz.obrirel.anuc.ICloseAbleConnection;
import cz.obrirel.anuc.exceptions.AnucCancelException;
import cz.obrirel.anuc.exceptions.AnucConnectionException;
import cz.obrirel.anuc.exceptions.AnucDataException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p>Connection wrapper class, every class is responsible for mapping json object to query url iside send an recieve raw data to/from server</p>
 * 
 */
public abstract class AbstractConnectionWrapper implements ICloseAbleConnection {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_HEAD = "HEAD";
    public static final String METHOD_OPTIONS = "OPTIONS";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_TRACE = "TRACE";
    public static final String METHOD_PATCH = "PATCH";

    protected AnucConfig mConfiguration;

    protected AnucPair[] mParams;
    /**
     * Set only while doFlush runs, so that cancel and close can reach the stream another thread is
     * writing to. Null at all other times.
     */
    private volatile OutputStream mOutputStream;
    private boolean mCanceled;
    private boolean mAutoCloseOutputOnCancel = true;
    
    public AbstractConnectionWrapper() {
        
    }
    
    public void setAutoCloseOutputOnCancel(boolean autoCloseOutputOnCancel) {
        mAutoCloseOutputOnCancel = autoCloseOutputOnCancel;
    }

    /**
     * Setter for configuration object
     *
     * @param configuration frpc configuration object
     */
    public void setConfiguration(AnucConfig configuration) {
        this.mConfiguration = configuration;
    }

    /**
     * Setter for param pairs object
     *
     * @throws AnucDataException
     */
    public void setParams(AnucPair[] pairs) throws AnucDataException {
        mParams = pairs;
    }

    /**
     * Method prepare the target part of url specified by params
     *
     * @param query target query url
     * @return target url
     * @throws java.net.MalformedURLException
     */
    public URL prepareUrl(String query) throws MalformedURLException {
        return new URL(query);
    }

    /**
     * Method prepre connection specified by query and method
     *  @param query target url
     * @param method connection method (POST/GET)
     * @param haveData hint if connection will be filled with data
     */
    public HttpURLConnection prepareConnection(String query, final String method, final boolean haveData) throws AnucConnectionException {
        // open the connection

        HttpURLConnection connection;
        try {
            URL url = this.prepareUrl(query);
            // A new client is built for every connection. The timeouts are set on it before
            // factory.open, so the opened connection uses them. All three values are in
            // milliseconds.
            OkHttpClient client = new OkHttpClient();
            OkUrlFactory factory = new OkUrlFactory(client);
            // prepareUrl may be overridden, and an override can return null. The base version
            // never returns null.
            if (url == null) {
                throw new AnucConnectionException("Frpc url is null! Check your FrpcConfig.", null);
            }
            client.setWriteTimeout(mConfiguration.getWriteTimeout(), TimeUnit.MILLISECONDS);
            client.setReadTimeout(mConfiguration.getReadTimeout(), TimeUnit.MILLISECONDS);
            client.setConnectTimeout(mConfiguration.getConnectionTimeout(), TimeUnit.MILLISECONDS);

            connection = factory.open(url);
            connection.setDoInput(true);
            connection.setRequestMethod(method);
            connection.setDoOutput(haveData);
            if(mConfiguration.useChunkedData()){
                // A chunk length of 0 makes HttpURLConnection use its default chunk size.
                connection.setChunkedStreamingMode(0);
            }
        } catch (IOException e) {
            // MalformedURLException and the ProtocolException from setRequestMethod are both
            // IOExceptions, so every setup failure is reported as AnucConnectionException.
            throw new AnucConnectionException(e.toString(),e);
        }
        return connection;
    }

    /**
     * Method will be called only if true was returned from doPrepareConnection method. Implementation of this method
     * should fill request headers to the connection wrapper specified hashmap.
     * @param requestHeaders
     * @param lastResponseHeaders
     */
    public void fillRequestHeaders(Map<String, String> requestHeaders, Map<String, String> lastResponseHeaders){

    };

    /**
     * Method will be called only if true was returned from doPrepareConnection method and if server return successfull response. Override this method
     * if this connection wrapper should check http code
     *
     * @param statusCode http code
     * @param headers http status message
     * @return true if http code is ok, false otherwise
     */
    public boolean checkHttpStatus(final int statusCode, final String headers) {
        return true;
    }

    /**
     *  Method called only if true was returned from checkHttpStatus method. Override this method
     * if this connection wrapper should check content type
     * @param contentType
     * @return
     */
    public boolean checkContentType(final String contentType){
        return true;
    };

    /**
     * Method will be called only if true was returned from doPrepareConnection method and if server return successfull response.Override this method
     * if this connection wrapper should check response headers from server.

     * @return true if response header is ok, false otherwise
     */
    public boolean checkResponseHeaders(Map<String, List<String>> headers, Map<String, String> lastResponseHeaders){
        return true;
    }
    
    /**
     * Publishes the stream for the length of flush so that cancel can close it. The finally block
     * clears it on every exit path, so a cancel after flushing has ended closes nothing.
     */
    public final void doFlush(OutputStream outputStream) throws AnucCancelException, IOException, AnucDataException {
        mOutputStream = outputStream;
        try {
            flush(outputStream);
            mOutputStream = null;
        } catch (IOException e) {
            // When cancel closes the stream, flush usually fails with an IOException. That failure
            // is reported as a cancel, not as a connection error. If cancel was not called, the
            // IOException is rethrown unchanged.
            if (isCanceled()) {
                throw new AnucCancelException("Request canceled while  sending data", e);
            }
            throw e;
        } catch (AnucDataException e) {
            throw e;
        } finally {
            mOutputStream = null;
        }
    }

    /**
     * Method will be called with output stream connection if all necessary checks was done.
     * @param outputStream output stream of  connection
     * @throws IOException
     */
    abstract public void flush(OutputStream outputStream) throws IOException, AnucDataException;

    /**
     * The flag is set before the stream is handed to AnucClient.closeConnection. The failing flush
     * can then see isCanceled() as true. This only happens while a flush is in progress and
     * auto-close is enabled.
     */
    synchronized public void cancel() {
        mCanceled = true;
        if (mAutoCloseOutputOnCancel && mOutputStream != null) {
            AnucClient.closeConnection(this);
        }
    }
    
    @Override
    final public void close() {
        // Reads the field once, because doFlush can clear it at any moment without holding the
        // lock.
        OutputStream stream = mOutputStream;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.w("ConnectionWrapper", "Error while canceling connection wrapper: " + e);
            }
        }
    }

    synchronized public boolean isCanceled() {
        return mCanceled;
    }
}
