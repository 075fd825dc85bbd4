package cz.obrirel.auth.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.exception.SznAuthorizationException;
import cz.obrirel.auth.exception.SznExceptionTools;
import cz.obrirel.auth.exception.SznOAuthException;
import cz.obrirel.auth.exception.SznTokenStorageException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that adds the current user's access token as a Bearer header or as a ds or
 * lsds cookie, and retries at most once with a fresh token.
 */
public class SznAuthorizationInterceptor implements Interceptor {

    private SznUser mUser;
    private final String mScopes;
    private final SznAccountManager mSznAccountManager;
    private SznAccountManager.AuthMethod mAuthMethod;
    private boolean mRetryAll400;

    /**
     * Create authorization interceptor
     * @param context Context for account manager
     * @param scopes scopes for which token should be tried to be obtained
     * @param authMethod authorization method for obtaining access token
     * @param retryAll400 true if interceptor should retry all 400 responses, otherwise retries only invalid grant and unauthorized client responses
     */
    public SznAuthorizationInterceptor(Context context, String scopes, SznAccountManager.AuthMethod authMethod, boolean retryAll400) {
        this(context, null, scopes, authMethod, retryAll400);
    }

    /**
     * Create authorization interceptor
     * @param context Context for account manager
     * @param user user for authorization
     * @param scopes scopes for which token should be tried to be obtained
     * @param authMethod authorization method for obtaining access token
     * @param retryAll400 true if interceptor should retry all 400 responses, otherwise retries only invalid grant and unauthorized client responses
     */
    public SznAuthorizationInterceptor(Context context, SznUser user, String scopes, SznAccountManager.AuthMethod authMethod, boolean retryAll400) {
        this.mUser = user;
        this.mScopes = scopes;
        this.mAuthMethod = authMethod;

        mSznAccountManager = new SznAccountManager(context);
        mRetryAll400 = retryAll400;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The user is read once per call, so a concurrent setUser only affects later requests.
        SznUser user = getUser();
        if (user != null)
        {
            return makeAuthorizedRequest(user, chain.request(), chain, true);
        }
        else
        {
            // Without a user, the request goes out unchanged, with no token and no User-Agent.
            return chain.proceed(chain.request());
        }
    }

    /**
     * Sets user which should be used for authorizing request
     * @param user user used for authorization
     */
    public synchronized void setUser(SznUser user)
    {
        mUser = user;
    }

    private synchronized SznUser getUser()
    {
        return mUser;
    }

    /**
     * Merges the value into an existing header with a semicolon. For cookie "a=1" and value
     * "ds=T;" the result is "a=1;ds=T;". An empty header, or one already ending in ";", gets no
     * extra separator.
     */
    private void setOrAppendHeader(Request request, Request.Builder requestBuilder, String headerName, String headerValue)
    {
        String curHeader = request.header(headerName);
        if (curHeader == null)
        {
            requestBuilder.addHeader(headerName, headerValue);
        }
        else
        {
            StringBuilder updatedHeader = new StringBuilder(curHeader);
            if (!curHeader.isEmpty() && !curHeader.endsWith(";"))
            {
                updatedHeader.append(";");
            }
            updatedHeader.append(headerValue);
            requestBuilder.removeHeader(headerName);
            requestBuilder.addHeader(headerName, updatedHeader.toString());
        }
    }


    /**
     * Makes the request authorized by an access token; on an authorization error it retries once with a new token
     * @param user user to authorize request with
     * @param request request which should be authorized
     * @param chain chain for subsequent requests
     * @param retryOnInvalidRequest true if the request may be retried once more
     * @return response from server
     * @throws IOException network or authorization error
     */
    private Response makeAuthorizedRequest(SznUser user, Request request, Chain chain, boolean retryOnInvalidRequest) throws IOException
    {
        try
        {
            //obtain access token from account manager
            String token = mSznAccountManager.obtainAccessToken(user, mScopes).blockingGet();

             Request.Builder requestBuilder = request.newBuilder();

             switch (mAuthMethod)
             {
                 case Bearer:
                    // Added as a new header, without merging with any Authorization header already
                    // on the request.
                    requestBuilder.addHeader("Authorization", "Bearer " + token);
                    break;
                 case DsCookie:
                     setOrAppendHeader(request, requestBuilder, "Cookie", "ds=" + token + ";");
                     break;
                 case LsdsCookie:
                     setOrAppendHeader(request, requestBuilder, "Cookie", "lsds=" + token + ";");
                     break;
             }

             String userAgent = SznAuthorizationConfig.getUserAgent();
             if (!TextUtils.isEmpty(userAgent))
             {
                 requestBuilder.addHeader("User-Agent", userAgent);
             }

             Response response = chain.proceed(requestBuilder.build());
             //if we got unauthorized response, invalidate token and if it is first try try it again (it will obtain new token again)
             //otherwise throw UnauthorizedException
             int code = response.code();
             // The retry flag limits recursion to two attempts, so a second 401 or 403 is thrown.
             if (code == 403 || code == 401)
             {
                 if (!retryOnInvalidRequest)
                 {
                     response.close();
                     throw new SznAuthorizationException(response.code(), response.message());
                 }
                 else
                 {
                     response.close();
                     mSznAccountManager.invalidateAccessToken(user);
                     return makeAuthorizedRequest(user, request, chain, false);
                 }
             }
             else if (code == 400 && response.header("Content-Type", "").startsWith("application/json"))
             {
                 // Reading the body consumes it. That is acceptable because this response is never
                 // returned.
                 String data = response.body().string();
                 IOException ex = SznExceptionTools.parseJSONErrorResponse(data);
                 // An OAuth error other than invalid grant or unauthorized client is thrown even
                 // when retryAll400 is set, because the else branch is skipped.
                 if (ex instanceof SznOAuthException && retryOnInvalidRequest)
                 {
                     SznOAuthException soaeEx = (SznOAuthException) ex;
                     if (soaeEx.error == SznOAuthException.OAuthError.InvalidGrant
                             || soaeEx.error == SznOAuthException.OAuthError.UnauthorizedClient) {
                         mSznAccountManager.invalidateAccessToken(user);
                         return makeAuthorizedRequest(user, request, chain, false);
                     }
                 }
                 else if (mRetryAll400 && retryOnInvalidRequest)
                 {
                     mSznAccountManager.invalidateAccessToken(user);
                     return makeAuthorizedRequest(user, request, chain, false);
                 }

                 // Reached on the second attempt, or when no retry rule applied.
                 throw ex;
             }
             else {
                 if (mAuthMethod == SznAccountManager.AuthMethod.DsCookie) {
                     tryUpdateDsCookie(response, "ds", user);
                 } else if (mAuthMethod == SznAccountManager.AuthMethod.LsdsCookie) {
                     tryUpdateDsCookie(response, "lsds", user);
                 }
             }

             return response;
        }
        catch (SznAuthorizationException ex)
        {
            // Rethrown as is so that the Throwable catch below does not wrap it.
            throw ex;
        }
        catch (IOException ex)
        {
            throw ex;
        }
        catch (Throwable throwable)
        {
            //wrap into IOException and throw
            throw new IOException("Error when authorizing request", throwable);
        }
    }

    private void tryUpdateDsCookie(Response response, String cookieName, SznUser user) {
        // Only one Set-Cookie header is read (OkHttp returns the last one), and only its first
        // name=value pair.
        String newDs = getCookiesFromResponse(response).get(cookieName);
        if (!TextUtils.isEmpty(newDs)) {
            Log.i("AuthInterceptor", "Saving new access token");
            try {
                // A storage failure is only logged, and the response is still returned.
                mSznAccountManager.updateAccessToken(user, newDs);
            } catch (SznTokenStorageException e) {
                Log.w("AuthInterceptor", e.toString());
            }
        }
    }

    /**
     * Returns an empty map when there is no Set-Cookie header. A value containing "=" splits into
     * more than two parts and is dropped with a warning.
     */
    private static HashMap<String, String> getCookiesFromResponse(Response response) {
        HashMap<String, String> cookies = new HashMap<>();

        String header = response.header("Set-Cookie");
        if (!TextUtils.isEmpty(header)) {
            String[] values = header.split(";");
            if (values.length > 0){
                String[] single = values[0].split("=");
                if (single.length == 2)
                    cookies.put(single[0], single[1]);
                else if (single.length == 1)
                    cookies.put(single[0], "");
                else
                    Log.w("AuthInterceptor", "Bad cookie: " + Arrays.toString(single));
            }
        }
        return cookies;
    }
}
