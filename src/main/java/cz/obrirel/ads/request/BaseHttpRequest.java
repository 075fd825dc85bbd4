/*
 * Defines a GET request with no body whose parsed result is a one-element list holding the ad
 * field; the builder sets the URL and user agent and returns a request only once a URL is present.
 */
package cz.obrirel.ads.request;

import androidx.annotation.Nullable;

import cz.obrirel.ads.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain GET request without payload.
 */
public class BaseHttpRequest extends BaseRequest<Ad> {

    private Ad ad;

    private BaseHttpRequest() {
        super(BaseRequest.Method.GET);
    }

    @Override
    public String getPayload() {
        return null;
    }

    @Override
    public List<Ad> response(final String payload) {

        List<Ad> dataset = new ArrayList<>();


        // The payload text is not read; the list always holds exactly one entry, the ad field.
        dataset.add(this.ad);

        return dataset;
    }

    /**
     * Builder for {@link BaseHttpRequest}.
     */
    public static final class Builder extends BaseRequest.Builder<BaseHttpRequest, Builder> {

        public Builder() {
            this.request = new BaseHttpRequest();
        }

        @Override
        @Nullable
        public BaseHttpRequest build() {

            // A null or empty URL makes build return null, so callers must check the result.
            if (this.request.url == null || this.request.url.isEmpty()) {
                return null;
            }

            // Without an explicit agent, the http.agent system property is used as the User-Agent
            // header.
            if (this.request.userAgent == null || this.request.userAgent.isEmpty()) {
                this.request.userAgent = System.getProperty("http.agent");
            }

            this.request.addRequestProperty("User-Agent", this.request.userAgent);

            return ( this.request);
        }

        public Builder setUrl(String url) {

            this.request.url = url;

            return this;
        }
    }
}
