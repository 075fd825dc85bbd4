/*
 * Runs one request on a worker thread: it opens the request's HTTPS connection, writes any
 * payload, reads the body and the Set-Cookie values, and turns them into a Success or Error
 * response. Then each Completable that the response reports as uncompleted is filled by a
 * follow-up TrackRequest to its own URL, one after another on the same thread. Instances come only
 * from WorkerBuilder, which sets the request that call later sends.
 */
package cz.obrirel.ads.worker;

import android.content.Context;

import cz.obrirel.ads.model.BaseModel;
import cz.obrirel.ads.model.Completable;
import cz.obrirel.ads.model.PlainText;
import cz.obrirel.ads.request.BaseRequest;
import cz.obrirel.ads.request.TrackRequest;
import cz.obrirel.ads.response.Response;
import cz.obrirel.ads.response.Success;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Main http worker which is processing each {@link BaseRequest} and constructing
 * common {@link cz.obrirel.ads.response.Response}
 */
public class HttpWorker extends AbstractWorker<BaseRequest, Response> {

    static final String COOKIES_HEADER = "Set-Cookie";

    /**
     * The worker is created when the builder is, and setRequest stores the request that call will
     * send, so it must run before the built worker is executed.
     */
    public final static class WorkerBuilder<C extends RequestManager.IRequestHandler> {

        protected HttpWorker worker;

        public WorkerBuilder(Context context) {
            this.worker = new HttpWorker(context);
        }

        public AbstractWorker build() {
            return worker;
        }

        public WorkerBuilder setRequest(BaseRequest request) {
            worker.setRequest(request);
            return this;
        }
    }

    private HttpWorker(Context context) {
        super(context);
    }

    @Override
    public void cancel() {

    }

    @Override
    public Response call() {
        Response response = getResponse(request);
        if(response !=null && ! response.getUncomletedData().isEmpty()){
            List<Completable> uncomletedData = response.getUncomletedData();
            // Each uncompleted entry takes the text of the first item of its tracking response
            // when that item is PlainText; any other outcome sets its data to null.
            for (int i = 0; i < uncomletedData.size(); i++) {
                TrackRequest trackRequest = new TrackRequest.Builder().setUrl(uncomletedData.get(i).getUncompleteDataUrl()).build();
                Response data = getResponse(trackRequest);
                if(data.isOk() && data.data.get(0) instanceof PlainText)
                    uncomletedData.get(i).setData(((PlainText)data.data.get(0)).data);
                else uncomletedData.get(i).setData(null);
            }
        }
        return response;
    }

    private Response getResponse(BaseRequest request) {

        String completeData = null;
        List<String> cookie = null;
        HttpsURLConnection connection = null;
        // Starts at Integer.MAX_VALUE so a failure before the status is read can never look like
        // 200 and yields an Error response.
        int responseCode = Integer.MAX_VALUE;
        try {
            connection = request.createConnection();
            String payload = request.getPayload();
            // The payload is written and its stream closed before getResponseCode, which sends the
            // request and waits for the reply.
            if (payload != null) {
                OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                os.write(payload);
                os.flush();
                os.close();
            }

            responseCode = connection.getResponseCode();
            // read the response payload
            InputStream inputStream = connection.getInputStream();
            // HttpsURLConnection throws an IOException here for error statuses such as 404, so the
            // body stays null and an Error is built with that status code.
            completeData = readResponse(inputStream);
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            cookie = headerFields.get(COOKIES_HEADER);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            response(request, responseCode, completeData, null);
            if (connection != null)
                connection.disconnect();
            throw e;
        }
        // received response
        Response response = response(request, responseCode, completeData, cookie);
        if (connection != null)
            connection.disconnect();
        return response;
    }

    private String readResponse(InputStream inputStream) throws IOException {
        // Lines are appended without separators, so a body of "a\nb" becomes "ab".
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream);
            br = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } finally {
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            if (br != null) {
                br.close();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Construct OK or ERROR response.
     * @param request : Http request.
     * @param responseCode : Http response code.
     * @param completeData : response data.
     * @param cookies : response cookies.
     * @param <R> : Type of data models.
     * @return Response : An common response
     */
    private static <R extends BaseModel>Response response(final BaseRequest<R> request, int responseCode, String completeData, List<String> cookies) {
        // Only status 200 with a non-empty body is parsed. For example, 204, 404, or 200 with an
        // empty body each give an Error whose single entry is the simple class name "Error". A
        // body the request cannot parse, signalled by a null list, gives the same Error.
        if (responseCode == 200 && completeData != null && !completeData.isEmpty()) {
            List<R> response = request.response(completeData);
            if (response == null) {
                List<String> errors = new ArrayList<>();
                errors.add(Error.class.getSimpleName());
                return cz.obrirel.ads.response.Error.create(errors, cookies);
            }
            return Success.create(response, cookies);
        } else {
            List<String> errors = new ArrayList<>();
            errors.add(Error.class.getSimpleName());
            return cz.obrirel.ads.response.Error.create(errors, cookies);
        }
    }

}
