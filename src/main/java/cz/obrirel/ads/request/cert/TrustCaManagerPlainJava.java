/*
 * Decides whether X.509 certificate chains are trusted. It asks the platform's default trust
 * manager first and, when that rejects a chain, asks trust managers built from a keystore kept in
 * the app's private files. That keystore is seeded from certificates in raw resources and can be
 * extended at run time. The constructor runs in a fixed order: parse the resource certificates,
 * get the default manager, load or create the keystore, build the key managers, create an
 * SSLContext that uses this object as its only trust manager, then build the keystore-backed
 * factory. `trustedIssuers` is shared state that the constructor, `readKeyStore` and
 * `addValidCertificateToKeyStore` all append to, and `getAcceptedIssuers` reads it back.
 */
package cz.obrirel.ads.request.cert;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Manages keystore with trusted certificates, valid by default or added manually.
 */
public class TrustCaManagerPlainJava implements X509TrustManager {

    // Certificate keystore saved to local repository
    private final String SERVER_CERTIFICATE_STORE = "ServerKeyStore.keystore";
    //  Keystore password
    private final String SERVER_KS_PASSWORD = "keystore_pass";

    /**
     * A weak reference does not keep the context alive. `readKeyStore` returns null and
     * `saveKeyStore` writes nothing once the context has been collected.
     */
    WeakReference<Context> contextRef;
    private TrustManagerFactory trustManagerFactory;
    /**
     * Static, so every instance shares it. Each constructor overwrites it with its own default
     * manager.
     */
    static X509TrustManager originalTrustManager;

    // Trusted server's issuers
    ArrayList<X509Certificate> trustedIssuers;
    // Key store
    KeyStore keyStore;
    // Key manager
    KeyManagerFactory keyManagerFactory;
    // SSL context
    public SSLContext sslContext;

    /**
     * @param context     Application context.
     * @param rawResource Raw application resources with certificates.
     */
    public TrustCaManagerPlainJava(Context context, int[] rawResource) {
        // Must be set before `readKeyStore` runs, because that method gets the context from here.
        contextRef = new WeakReference<>(context);
        // Read the certificates
        trustedIssuers = createInitTrustIssuers(context, rawResource);

        // Default TrustManagerFactory
        TrustManagerFactory tmf = null;
        // Passing a null keystore to `init` makes the factory use the platform's default trust
        // anchors. On failure the constructor returns early, leaving `keyStore`, `sslContext` and
        // `trustManagerFactory` null.
        try {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
            return;
        }
        TrustManager[] trustManagers = tmf.getTrustManagers();
        // Takes the first manager and casts it, assuming it is the X.509 one.
        originalTrustManager = (X509TrustManager) trustManagers[0];

        // Prepare keyStore
        keyStore = readKeyStore(this);

        // Initialise keyManager
        KeyManagerFactory keyManagerFactory = null;
        try {
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, SERVER_KS_PASSWORD.toCharArray());
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        // The local variable shadows the field, so the result is copied here. `createSslContext`
        // reads the field and must run after this line.
        this.keyManagerFactory = keyManagerFactory;

        // Prepare SSLContext
        sslContext = createSslContext(this);
        // `readKeyStore` now returns the cached `keyStore`, so the factory trusts exactly the
        // in-memory store.
        trustManagerFactory = createTrustManagerFactory();
    }

    // ====================================
    // CERTIFICATE LOADING AND SAVING AREA
    // ====================================
    
    /**
     * Read and parse certificates per id.
     */
    private ArrayList<X509Certificate> createInitTrustIssuers(Context context, int[] rawResource) {
        ArrayList<X509Certificate> certs = new ArrayList<>();
        // A resource that fails to parse is logged and skipped, so the list can be shorter than
        // `rawResource`.
        for (int resource : rawResource) {
            try {
                X509Certificate certificate = readCert(context, resource);
                certs.add(certificate);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
        return certs;
    }

    /**
     * Prepare SSL context.
     */
    private SSLContext createSslContext(TrustCaManagerPlainJava trustManager) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // This object is the only trust manager, so every handshake through this context goes
            // through `checkServerTrusted` and `checkClientTrusted` below.
            sslContext.init(trustManager.keyManagerFactory.getKeyManagers(),
                    new TrustManager[]{trustManager},
                    new SecureRandom());

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Read the stored certificates.
     */
    private TrustManagerFactory createTrustManagerFactory() {
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(readKeyStore(this));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
            // On `NoSuchAlgorithmException`, `tmf` is already null because `getInstance` threw. In
            // both failure cases the trust checks see null and use no fallback.
            tmf = null;
        }

        return tmf;
    }

    /**
     * Read individual raw resource.
     */
    private X509Certificate readCert(Context context, int rawResource) throws CertificateException {
        // Certificate file
        InputStream caInput = context.getResources().openRawResource(rawResource);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca;
        try {
            // The stream is closed in `finally` even if parsing throws. The cast below holds
            // because an "X.509" factory produces X509 certificates.
            ca = cf.generateCertificate(caInput);
        } finally {
            try {
                caInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (X509Certificate) ca;
    }

    /**
     * Read certificates from keystore or create it from init certificates and save the keystore.
     */
    private KeyStore readKeyStore(TrustCaManagerPlainJava manager) {
        // Cached after the first build, so later calls share one store and skip the file.
        if (keyStore != null)
            return keyStore;

        // Initialise keyStore
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        }

        Context context = contextRef.get();
        if (context == null)
            return null;

        FileInputStream fis = null;
        try {
            // For existing keyStore
            fis = context.openFileInput(SERVER_CERTIFICATE_STORE);
            keyStore.load(fis, SERVER_KS_PASSWORD.toCharArray());
            // The snapshot holds only the resource certificates. The loop below iterates over the
            // snapshot while `trustedIssuers` grows with the stored ones.
            ArrayList<X509Certificate> resourceIssuers = new ArrayList<>(trustedIssuers);

            // `PKIXParameters` throws if the keystore holds no trusted certificate entries. The
            // catch branch then rebuilds the store from `trustedIssuers`.
            PKIXParameters pkixParams = new PKIXParameters(keyStore);
            for (TrustAnchor tr : pkixParams.getTrustAnchors()) {
                // After this loop `trustedIssuers` holds both resource and stored certificates,
                // possibly the same one twice. `getAcceptedIssuers` removes the duplicates.
                trustedIssuers.add(tr.getTrustedCert());
            }
            // Certificates bundled since the file was written join the store as well.
            for (X509Certificate cert : resourceIssuers) {
                // The alias is the decimal hash code. An equal certificate gives the same alias,
                // so adding it again replaces the entry instead of adding a second one.
                if (cert != null)
                    keyStore.setCertificateEntry(String.valueOf(cert.hashCode()), cert);
            }
        } catch (Exception e) {
            // Create new one from input certificates
            try {
                // `load(null, null)` initialises an empty store, which must happen before
                // `setCertificateEntry` can be called.
                keyStore.load(null, null);
                for (X509Certificate cert : trustedIssuers) {
                    if (cert != null)
                        keyStore.setCertificateEntry(String.valueOf(cert.hashCode()), cert);
                }

                // Saving here means the next run takes the load path.
                saveKeyStore(keyStore);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return keyStore;
    }

    /**
     * Save key store to local repository.
     */
    private void saveKeyStore(KeyStore keyStore) {
        Context context = contextRef.get();
        if (context == null)
            return;

        FileOutputStream fos = null;
        try {
            // `MODE_PRIVATE` replaces the file with the whole current store on each save.
            fos = context.openFileOutput(SERVER_CERTIFICATE_STORE, Context.MODE_PRIVATE);
            keyStore.store(fos, SERVER_KS_PASSWORD.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Add received certificate, which is valid from the user point of view to be trusted in future requests.
     */
    public void addValidCertificateToKeyStore(X509Certificate certificate) {
        // `keyStore` is null when the constructor returned early or the context was gone. The
        // certificate is then not added anywhere.
        if (keyStore == null)
            return;

        // Appended before the keystore update and kept even if that update fails, so
        // `getAcceptedIssuers` still reports it.
        trustedIssuers.add(certificate);
        try {
            keyStore.setCertificateEntry(String.valueOf(certificate.hashCode()), certificate);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // Persist it to the local repository
        saveKeyStore(keyStore);
        // Rebuild the keystore-backed managers so they include the new entry
        trustManagerFactory = createTrustManagerFactory();
    }

    // ====================================================
    // INTERFACE IMPLEMENTATION FOR CERTIFICATE VERIFY AREA
    // ====================================================

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // Keystore-backed managers are consulted only when the platform check throws.
            originalTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException first) {
            // Fall back to the managers backed by the local keystore
            boolean additionalTrusted = false;
            CertificateException second = null;
            // The chain is accepted as soon as any keystore-backed X509 manager accepts it. A
            // later rejection does not clear `additionalTrusted`.
            if (trustManagerFactory != null && trustManagerFactory.getTrustManagers() != null)
                for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        try {
                            ((X509TrustManager) tm).checkClientTrusted(chain, authType);
                            additionalTrusted = true;
                        } catch (CertificateException ce) {
                            second = ce;
                        }
                    }
                }

            if (!additionalTrusted) {
                // Rethrows the last keystore-backed rejection, or the platform's exception when no
                // fallback manager ran.
                throw second != null ? second : first;
            }
        }
    }

    /**
     * Same fallback as the client check, applied to server chains. This is the path taken by
     * handshakes made through `sslContext`.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            originalTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException first) {
            // Fall back to the managers backed by the local keystore
            boolean additionalTrusted = false;
            CertificateException second = null;
            if (trustManagerFactory != null && trustManagerFactory.getTrustManagers() != null)
                for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        try {
                            ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                            additionalTrusted = true;
                        } catch (CertificateException ce) {
                            second = ce;
                        }
                    }
                }

            if (!additionalTrusted) {
                // For example, a certificate added through `addValidCertificateToKeyStore`: the
                // platform manager throws, a keystore manager accepts, and the method returns
                // normally.
                throw second != null ? second : first;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Stays empty when the platform manager was never set because the constructor returned
        // early.
        X509Certificate[] originalAcceptedIssuers = new X509Certificate[0];
        if (originalTrustManager != null && originalTrustManager.getAcceptedIssuers() != null)
            originalAcceptedIssuers = originalTrustManager.getAcceptedIssuers();

        // Concat with user provided / accepted certificates.
        HashSet<X509Certificate> certs = new HashSet<X509Certificate>();
        // The `HashSet` drops certificates that are both user-added and platform-trusted, relying
        // on certificate equality. The result order is not fixed.
        for (X509Certificate issuer : trustedIssuers) {
            if (issuer != null)
                certs.add(issuer);
        }

        for (X509Certificate issuer : originalAcceptedIssuers) {
            if (issuer != null)
                certs.add(issuer);
        }

        // Nulls were filtered before insertion, so every slot of the array is filled.
        X509Certificate[] ret = new X509Certificate[certs.size()];
        int index = 0;
        for (X509Certificate cert : certs) {
            if (cert != null)
                ret[index++] = cert;
        }

        return ret;
    }

}
