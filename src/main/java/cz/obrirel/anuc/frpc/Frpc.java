/*
 * Runs a FastRPC call through a new AnucClient. FrpcConnectionWrapper holds the method name and
 * the parameters. It sets the binary content type in both directions and encodes the call into the
 * request body. FrpcUnmarschaller decodes the response body into FrpcResponseData, which call()
 * returns cast from the CallResponse.
 */
package cz.obrirel.anuc.frpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import cz.obrirel.anuc.AnucClient;
import cz.obrirel.anuc.CallResponse;
import cz.obrirel.anuc.ResponseData;
import cz.obrirel.anuc.connectionwrapper.AbstractConnectionWrapper;
import cz.obrirel.anuc.exceptions.AnucDataException;
import cz.obrirel.anuc.exceptions.AnucException;
import cz.obrirel.anuc.unmarschaller.AbstractDataUnmarschaller;
import cz.obrirel.okhttp.frpc.FrpcDecoder;
import cz.obrirel.okhttp.frpc.FrpcEncoder;
import okio.BufferedSink;
import okio.Okio;

/**
 * FastRPC over {@link AnucClient}: POSTs the method call in the FRPC binary format and decodes the
 * method response.
 */
public final class Frpc {

    /**
     * Holds only the static call method and is never instantiated.
     */
    private Frpc() {
    }

    /**
     * Calls [method] with [params] at [url].
     *
     * @throws AnucException when the call fails after all attempts, or the body is no FRPC response
     */
    public static FrpcResponseData call(String url, String method, Object... params) throws AnucException {
        // A new client per call, because the wrapper carries this call's method and parameters.
        AnucClient client = new AnucClient(new FrpcConnectionWrapper(method, params), new FrpcUnmarschaller());
        CallResponse<?> response = client.post(url);
        // The cast holds because FrpcUnmarschaller only produces FrpcResponseData.
        return (FrpcResponseData) response.data;
    }

    private static final class FrpcConnectionWrapper extends AbstractConnectionWrapper {
        private final String mMethod;
        private final Object[] mCallParams;

        FrpcConnectionWrapper(String method, Object[] params) {
            mMethod = method;
            mCallParams = params;
        }

        @Override
        public void fillRequestHeaders(Map<String, String> requestHeaders, Map<String, String> lastResponseHeaders) {
            // Content-Type marks the body as FRPC, and Accept asks for an FRPC answer.
            requestHeaders.put("Content-Type", FrpcEncoder.FRPC_CONTENT);
            requestHeaders.put("Accept", FrpcEncoder.FRPC_CONTENT);
        }

        @Override
        public void flush(OutputStream outputStream) throws IOException {
            BufferedSink sink = Okio.buffer(Okio.sink(outputStream));
            // The encoded method call goes through an Okio buffer over the connection's stream.
            FrpcEncoder.encodeMethodCall(mMethod, mCallParams).writeTo(sink);
        }
    }

    private static final class FrpcUnmarschaller extends AbstractDataUnmarschaller {
        @Override
        public ResponseData unmarschallData(InputStream inputStream, String charset) throws AnucException {
            try {
                return new FrpcResponseData(FrpcDecoder.decode(inputStream));
            } catch (RuntimeException e) {
                // The decoder's runtime failures become an AnucDataException, so callers handle
                // one checked family, AnucException.
                throw new AnucDataException("Not an FRPC method response: " + e, e);
            }
        }
    }
}
