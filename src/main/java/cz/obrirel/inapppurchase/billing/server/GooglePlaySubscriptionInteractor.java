/*
 * Checks a user's Google Play subscription through the Android Publisher API and reports the
 * outcome as SubscriptionStatus values. Each public method returns a w22 built around a callback
 * that holds this interactor and the call's arguments. The static a, b and c methods forward to
 * the private fetch and register methods, which report through the x22 emitter. All three private
 * paths go through getSubscriptionsDetails. It loads credentials from the bundled
 * service-account.json asset, scopes them for the publisher API, builds a client and queries the
 * subscription. Failures become an empty list or an error, depending on the path.
 */
package cz.obrirel.inapppurchase.billing.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import cz.obrirel.auth.SznUser;
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.E51;
import unnamed.EK0;
import unnamed.Ev;
import unnamed.GK0;
import unnamed.Lu0;
import unnamed.MU2;
import unnamed.Mu0;
import unnamed.O0;
import unnamed.Pu0;
import unnamed.Qm1;
import unnamed.Uh0;
import unnamed.fv1;
import unnamed.fw0;
import unnamed.gN0;
import unnamed.gb;
import unnamed.gk1;
import unnamed.gv1;
import unnamed.hb;
import unnamed.it2;
import unnamed.jt2;
import unnamed.oh0;
import unnamed.qa2;
import unnamed.rE2;
import unnamed.uE1;
import unnamed.uM0;
import unnamed.vt0;
import unnamed.w22;
import unnamed.x22;
import unnamed.xt;
import unnamed.xt0;

public class GooglePlaySubscriptionInteractor implements SubscriptionInteractor {

    private static final String PACKAGE_NAME = "com.stream.cz.app";
    private static final String APP_NAME = "Stream";

    private final Context context;

    public GooglePlaySubscriptionInteractor(Context context) {
        this.context = context;
    }

    @Override
    public w22 fetchSubscriptionStatus(SznUser user) {
        // The callback gets this interactor and the user; the local cache path behind c is the one
        // that needs no sku or token.
        return new E51(new oh0(2, this, user), 1);
    }

    @Override
    public w22 fetchSubscriptionStatus(SznUser user, String subscriptionSku, String purchaseToken) {
        // Built the same way as registerSubscription except for the last constructor argument, 0
        // here and 1 there.
        return new E51(new Pu0(this, subscriptionSku, purchaseToken, user, 0), 1);
    }

    @Override
    public w22 registerSubscription(SznUser user, String subscriptionSku, String purchaseToken) {
        return new E51(new Pu0(this, subscriptionSku, purchaseToken, user, 1), 1);
    }

    // entry points called by the subscribe callbacks
    public static void a(GooglePlaySubscriptionInteractor interactor, String subscriptionSku, String purchaseToken, SznUser user, x22 emitter) {
        interactor.fetchSubscriptionDetails(subscriptionSku, purchaseToken, user, emitter);
    }

    public static void b(GooglePlaySubscriptionInteractor interactor, String subscriptionSku, String purchaseToken, SznUser user, x22 emitter) {
        interactor.registerSubscriptionDetails(subscriptionSku, purchaseToken, user, emitter);
    }

    public static void c(GooglePlaySubscriptionInteractor interactor, SznUser user, x22 emitter) {
        interactor.fetchLocalSubscriptionStatus(user, emitter);
    }

    /**
     * Only the first cached status is checked against the server, and a sentinel token skips the
     * lookup. The emitted list holds the server status only when its entitlement is active or the
     * account is on hold; otherwise it is empty. Any exception also yields an empty list, but only
     * while the emitter is not disposed.
     */
    private void fetchLocalSubscriptionStatus(SznUser user, x22 emitter) {
        try {
            List<SubscriptionStatus> loadedSubscriptions = getLocalSubscriptions(context);
            SubscriptionStatus state = null;
            if (!loadedSubscriptions.isEmpty()) {
                SubscriptionStatus status = loadedSubscriptions.get(0);
                if (!SubscriptionStatus.FAKE_PREMIUM_PURCHASE_TOKEN.equals(status.purchaseToken)) {
                    state = getSubscriptionsDetails(status.sku, status.purchaseToken, user);
                }
            }
            List<SubscriptionStatus> subscriptions = new ArrayList<>();
            if (state != null && (state.isEntitlementActive || state.isAccountHold)) {
                subscriptions.add(state);
            }
            emitter.onSuccess(subscriptions);
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onSuccess(new ArrayList<>());
            }
        }
    }

    /**
     * Emits the single status on success; on any exception it emits a generic error that drops the
     * original cause.
     */
    private void fetchSubscriptionDetails(String subscriptionSku, String purchaseToken, SznUser user, x22 emitter) {
        try {
            SubscriptionStatus state = getSubscriptionsDetails(subscriptionSku, purchaseToken, user);
            emitter.onSuccess(state);
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onError(new Exception("No subscription fetched"));
            }
        }
    }

    /**
     * Wraps the status in a one-element list. On failure it emits an empty list instead of an
     * error, so callers see the same result as when nothing is found.
     */
    private void registerSubscriptionDetails(String subscriptionSku, String purchaseToken, SznUser user, x22 emitter) {
        try {
            SubscriptionStatus state = getSubscriptionsDetails(subscriptionSku, purchaseToken, user);
            List<SubscriptionStatus> subscriptionStatuses = new ArrayList<>();
            subscriptionStatuses.add(state);
            emitter.onSuccess(subscriptionStatuses);
        } catch (Exception e) {
            if (!emitter.isDisposed()) {
                emitter.onSuccess(new ArrayList<>());
            }
        }
    }

    /**
     * Reads the JSON array cached under key "subscriptions" in the private "subscriptions"
     * preferences file; a missing key gives an empty mutable list. The parsed result is returned
     * through Arrays.asList, so it is fixed-size and cannot grow or shrink.
     */
    private static List<SubscriptionStatus> getLocalSubscriptions(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("subscriptions", Context.MODE_PRIVATE);
        String localCachedSubsJson = sharedPreferences.getString("subscriptions", null);
        if (localCachedSubsJson == null) return new ArrayList<>();
        SubscriptionStatus[] subscriptions = (SubscriptionStatus[]) new fw0().d(SubscriptionStatus[].class, localCachedSubsJson);
        return Arrays.asList(subscriptions);
    }


    /**
     * Any Throwable, including the checked IOExceptions raised while reading credentials, is
     * rethrown unchanged through sneakyThrow. Callers catch Exception, so an Error would still
     * pass through them.
     */
    private SubscriptionStatus getSubscriptionsDetails(String subId, String purchaseToken, SznUser user) {
        try {
            // Permits all StrictMode operations on the calling thread so the network and file work
            // below does not trip the thread policy; the change outlives this call on that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // The publisher client later uses this transport and jsonFactory, while the
            // credentials are built with defaultTransport and defaultJsonFactory.
            gk1 httpTransport = new gk1();
            Uh0 jsonFactory = EK0.a;

            InputStream inputStream = context.getAssets().open("service-account.json");
            int credentialConstant = Mu0.A0;
            gk1 defaultTransport = jt2.a;
            Uh0 defaultJsonFactory = it2.a;

            // read the credential file as a JSON object
            rE2 fileParserBuilder = new rE2(defaultJsonFactory);
            Collection wrapperKeyCollection = (Collection) fileParserBuilder.i;
            HashSet wrapperKeys = new HashSet<>(wrapperKeyCollection);
            int charsetConstant = Qm1.a;
            Uh0 fileJsonFactory = (Uh0) fileParserBuilder.e;
            GK0 parser = new GK0(fileJsonFactory, ((uM0) fileJsonFactory.d).c(inputStream));
            // With wrapper keys present, the parser must find one of them before the end of the
            // object; if not, it fails with the listed keys, and the parser is closed before the
            // failure is rethrown.
            if (!wrapperKeys.isEmpty()) {
                try {
                    xt.b(parser.e0(wrapperKeys) != null && parser.j() != gN0.END_OBJECT, "wrapper key(s) not found: %s", wrapperKeys);
                } catch (Throwable e) {
                    parser.close();
                    throw e;
                }
            }
            vt0 fileContents = (xt0) parser.B(xt0.class, true);
            // The "type" field picks how the credential is built; a file without it is rejected
            // before any other field is read.
            String fileType = (String) fileContents.get("type");
            if (fileType == null) {
                throw new IOException("Error reading credentials from stream, 'type' field not specified.");
            }

            Mu0 credential;
            // User credentials need client_id, client_secret and refresh_token; if any one is
            // missing, the read fails with an IOException.
            if ("authorized_user".equals(fileType)) {
                String clientId = (String) fileContents.get("client_id");
                String clientSecret = (String) fileContents.get("client_secret");
                String refreshToken = (String) fileContents.get("refresh_token");
                if (clientId == null || clientSecret == null || refreshToken == null) {
                    throw new IOException("Error reading user credential from stream,  expecting 'client_id', 'client_secret' and 'refresh_token'.");
                }
                Lu0 credentialBuilder = new Lu0(0);
                credentialBuilder.f = new MU2(6, clientId, clientSecret);
                credentialBuilder.b = defaultTransport;
                credentialBuilder.c = defaultJsonFactory;
                credential = credentialBuilder.a();
                MU2 clientAuthentication = credential.B;
                gk1 transport = credential.w;
                Uh0 credentialJsonFactory = credential.D;
                Ev.e("Please use the Builder and call setJsonFactory, setTransport and setClientSecrets",
                        credentialJsonFactory != null && transport != null && clientAuthentication != null);
                // The refresh token is assigned only while the credential's own lock is held,
                // after the builder checks pass.
                ReentrantLock lock = credential.d;
                lock.lock();
                try {
                    Ev.e("Please use the Builder and call setJsonFactory, setTransport, setClientAuthentication and setTokenServerUrl/setTokenServerEncodedUrl",
                            credentialJsonFactory != null && transport != null && clientAuthentication != null && credential.E != null);
                    credential.v = refreshToken;
                } finally {
                    lock.unlock();
                }
                credential.c();
            } else {
                // Any type other than authorized_user and service_account is rejected and named in
                // the message.
                if (!"service_account".equals(fileType)) {
                    throw new IOException("Error reading credentials from stream, 'type' value '" + fileType
                            + "' not recognized. Expecting 'authorized_user' or 'service_account'.");
                }
                String clientId = (String) fileContents.get("client_id");
                String clientEmail = (String) fileContents.get("client_email");
                String privateKeyPem = (String) fileContents.get("private_key");
                String privateKeyId = (String) fileContents.get("private_key_id");
                if (clientId == null || clientEmail == null || privateKeyPem == null || privateKeyId == null) {
                    throw new IOException("Error reading service account credential from stream, expecting  'client_id', 'client_email', 'private_key' and 'private_key_id'.");
                }
                // The PEM text in private_key is read into a single section; the reader is closed
                // even if reading throws, and no section means the key data is rejected.
                gv1 pemReader = new gv1();
                pemReader.a = new BufferedReader(new StringReader(privateKeyPem));
                fv1 pemSection;
                try {
                    pemSection = pemReader.a();
                } finally {
                    pemReader.a.close();
                }
                if (pemSection == null) {
                    throw new IOException("Invalid PKCS8 data.");
                }
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(pemSection.a);
                PrivateKey privateKey;
                try {
                    // The PKCS#8 bytes are decoded as an RSA private key; a missing algorithm or
                    // bad key spec becomes an IOException that keeps the original exception as its
                    // cause.
                    privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
                } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                    IOException exception = new IOException("Unexpected exception reading PKCS data");
                    int causeConstant = Qm1.a;
                    exception.initCause(e);
                    throw exception;
                }
                // The service account credential is first built with no scopes; the scoped copy
                // below replaces it.
                List emptyScopes = Collections.emptyList();
                Lu0 credentialBuilder = new Lu0(0);
                credentialBuilder.b = defaultTransport;
                credentialBuilder.c = defaultJsonFactory;
                credentialBuilder.h = clientEmail;
                credentialBuilder.k = emptyScopes;
                credentialBuilder.l = privateKey;
                credentialBuilder.i = privateKeyId;
                // token_uri and project_id are optional and are set on the builder only when
                // present.
                String tokenUri = (String) fileContents.get("token_uri");
                if (tokenUri != null) {
                    credentialBuilder.d(tokenUri);
                }
                String projectId = (String) fileContents.get("project_id");
                if (projectId != null) {
                    credentialBuilder.j = projectId;
                }
                credential = credentialBuilder.a();
            }

            // only service account credentials get the publisher scope
            Set scopes = Collections.singleton("https://www.googleapis.com/auth/androidpublisher");
            // The scoped copy takes every setting from the built credential, then its scope list
            // is replaced with the publisher scope, overriding the earlier assignment of the same
            // field.
            PrivateKey serviceAccountKey = credential.x0;
            if (serviceAccountKey != null) {
                Lu0 scopedBuilder = new Lu0(0);
                scopedBuilder.l = serviceAccountKey;
                scopedBuilder.i = credential.y0;
                scopedBuilder.h = credential.Y;
                scopedBuilder.j = credential.Z;
                scopedBuilder.k = credential.w0;
                scopedBuilder.d(credential.E);
                scopedBuilder.b = credential.w;
                scopedBuilder.c = credential.D;
                scopedBuilder.e = credential.i;
                scopedBuilder.f = credential.B;
                scopedBuilder.k = scopes;
                credential = scopedBuilder.a();
            }
            credential.c();
            ReentrantLock credentialLock = credential.d;
            credentialLock.lock();
            credentialLock.unlock();

            rE2 responseParserBuilder = new rE2(jsonFactory);
            responseParserBuilder.i = Collections.emptySet();
            MU2 responseParser = new MU2(responseParserBuilder);

            uE1 publisherBuilder = new uE1();
            publisherBuilder.e = httpTransport;
            publisherBuilder.v = responseParser;
            // The client targets the Android Publisher root URL and sends APP_NAME as its
            // application name.
            publisherBuilder.d = O0.a("https://androidpublisher.googleapis.com/");
            publisherBuilder.w = O0.b("");
            publisherBuilder.i = credential;
            publisherBuilder.B = APP_NAME;
            hb publisher = new hb(publisherBuilder);

            gb subscriptions = new gb(publisher, null);
            // The messages name the subscription id and the purchase token as required before the
            // query runs.
            Ev.i(subId, "Required parameter subscriptionId must be specified.");
            Ev.i(purchaseToken, "Required parameter token must be specified.");

            try {
                // any response fails the conversion to a subscription purchase
                if (subscriptions.d() != null) {
                    throw new ClassCastException();
                }
            } catch (Exception ex) {
                Log.e("GooglePlaySub", ex.getMessage());
            }

            // A null user marks the resulting status as anonymous.
            return SubscriptionStatus.fromSubscriptionPurchase(subId, purchaseToken, (qa2) null, user == null);

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
