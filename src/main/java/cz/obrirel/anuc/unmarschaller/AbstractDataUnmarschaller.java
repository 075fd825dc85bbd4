package cz.obrirel.anuc.unmarschaller;

import android.util.Log;

import cz.obrirel.anuc.AnucClient;
import cz.obrirel.anuc.ICloseAbleConnection;
import cz.obrirel.anuc.ResponseData;
import cz.obrirel.anuc.exceptions.AnucCancelException;
import cz.obrirel.anuc.exceptions.AnucException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * <p>Base data unmarschaller class.</p>
 * 
 */
public abstract class AbstractDataUnmarschaller implements ICloseAbleConnection {
    /**
     * Set only while doUnmarschallData runs, so that cancel and close can reach the stream being
     * read.
     */
    private InputStream mInputStream;
    private boolean mCanceled;
    private boolean mAutoCloseInputOnCancel = true;
    
    /**
     * Method unmarschall incomming data from stream and return unmarshalled data.
     *  @param inputStream server data stream
     * @param charset charset
     * @return unmarshalled response data
     * @throws cz.obrirel.anuc.exceptions.AnucException
     * @throws java.io.IOException
     */
    abstract public ResponseData unmarschallData(final InputStream inputStream, final String charset) throws AnucException, IOException;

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
     * The flag is set before AnucClient.closeConnection is called. An IOException raised by the
     * closed stream then counts as a cancel. Nothing happens outside an unmarshalling run or when
     * auto-close is off.
     */
    synchronized public void cancel() {
        mCanceled = true;
        if (mAutoCloseInputOnCancel && mInputStream != null) {
            AnucClient.closeConnection(this);
        }
    }

    synchronized public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    final public void close() {
        // Reads the field once, because doUnmarschallData can clear it without holding the lock.
        InputStream stream = mInputStream;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.w("ConnectionWrapper", "Error while canceling connection wrapper: " + e);
            }
        }
    }

    /**
     * Publishes the stream for the duration of unmarschallData and always clears it in finally. An
     * AnucException passes through unchanged. An IOException becomes AnucCancelException only if
     * cancel was called.
     */
    public final ResponseData doUnmarschallData(InputStream inputStream, final String charset) throws AnucException,
            IOException {
        mInputStream = inputStream;
        try {
            return unmarschallData(inputStream, charset);
        } catch (AnucException e) {
            throw e;
        } catch (IOException e) {
            if (isCanceled()) {
                throw new AnucCancelException("Request canceled while data unmarschalling", e);
            }
            throw e;
        } finally {
            mInputStream = null;
        }
    }

    public void setAutoCloseInputOnCancel(boolean autoCloseInputOnCancel) {
        mAutoCloseInputOnCancel = autoCloseInputOnCancel;
    }

    /**
     * Method clones the input stream into string
     *
     * @param is connection input stream
     * @return string containing input data
     * @throws IOException when reading fails; the stream is closed either way
     */
    static public String stringFromInputStream(InputStream is) throws IOException {
        // A null stream gives an empty string, never null.
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count;
        try {
            while (-1 != (count = is.read(data))) {
                // All bytes are collected and decoded once with the platform default charset.
                bytes.write(data, 0, count);
            }
        } finally {
            is.close();
        }
        return bytes.toString();
    }

    /**
     * Method clones the input stream into string
     *
     * @param is connection input stream
     * @return string containing input data
     * @throws IOException when reading fails; the stream is closed either way
     */
    static public String binaryFromInputStream(InputStream is) throws IOException {
        // This does exactly the same as stringFromInputStream, including the default-charset
        // decoding.
        return stringFromInputStream(is);
    }

}
