/*
 * Keeps one elliptic-curve key pair for the device, on the secp256r1 curve, stored as Base64 text
 * in a private SharedPreferences file. getKeyPair loads the stored pair, or generates and saves
 * one when no private key is stored, so later calls return the same keys. The encode and decode
 * methods turn keys into NO_WRAP Base64 of their standard encodings (PKCS#8 for the private key,
 * X.509 for the public key) and back again. The static JSON helpers wrap the public key for
 * transport. Failures are logged to Analytics and reported as null rather than thrown.
 */
package cz.obrirel.sbrowser.tfa.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class KeyPairManager {
    private static final String CHARSET = "UTF-8";

    /**
     * NO_WRAP keeps the Base64 text on one line, so stored strings and JSON values contain no line
     * breaks.
     */
    private static final int BASE64_FLAGS = Base64.NO_WRAP;
    private static final String SP_NAME = "sp_2fa_utils";
    private static final String KEY_GENERATOR_ALGORITHM = "EC";
    private static final String KEY_GENERATOR_ALGORITHM_SPECS = "secp256r1";
    private static final String PR_KEY = "2fa_pr_key";
    private static final String PU_KEY = "2fa_pu_key";

    private KeyPair generateKeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {

        // Creates a fresh random pair on each call; only getKeyPair persists it.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KEY_GENERATOR_ALGORITHM);
        ECGenParameterSpec ecSpec = new ECGenParameterSpec(KEY_GENERATOR_ALGORITHM_SPECS);
        keyGen.initialize(ecSpec);
        return keyGen.generateKeyPair();
    }

    /**
     * Returns the public key as a JSON string primitive, creating and storing a key pair first if
     * none is saved; null if the pair cannot be loaded or encoded.
     */
    @Nullable
    public static JsonElement getPublicKeyInJsonElement() {
        KeyPairManager keyPairManager = new KeyPairManager();
        KeyPair keyPair = keyPairManager.getKeyPair();

        if (keyPair == null) return null;

        String s = null;
        try {
            s = keyPairManager.encodeKey(keyPair.getPublic());
            return new JsonPrimitive(s);
        } catch (UnsupportedEncodingException e) {
            Analytics.logNonFatalException(e);
        }

        return null;
    }

    /**
     * Inverse of getPublicKeyInJsonElement: reads the element as a string and decodes it; any
     * failure, such as text that is not a valid X.509 key, is logged and gives null.
     */
    @Nullable
    public static PublicKey parseJsonElementForPublicKey(@NonNull JsonElement element) {
        KeyPairManager keyPairManager = new KeyPairManager();
        String s = element.getAsString();

        try {
            return keyPairManager.decodePublicKey(s);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }

        return null;
    }

    @Nullable
    public PrivateKey decodePrivateKey(@NonNull final String privateKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Base64 text is ASCII, so converting it through UTF-8 leaves it unchanged before
        // decoding.
        byte[] bytePR = Base64.decode(privateKey.getBytes(CHARSET), BASE64_FLAGS);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(bytePR);
        return KeyFactory.getInstance(KEY_GENERATOR_ALGORITHM).generatePrivate(spec);
    }

    @Nullable
    public PublicKey decodePublicKey(@NonNull final String publicKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] bytePU = Base64.decode(publicKey.getBytes(CHARSET), BASE64_FLAGS);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(bytePU);
        return KeyFactory.getInstance(KEY_GENERATOR_ALGORITHM).generatePublic(spec);
    }

    @NonNull
    public String encodeKey(@NonNull Key key) throws UnsupportedEncodingException {
        byte[] encoded = key.getEncoded();

        String privateKey = new String(Base64.encode(encoded, BASE64_FLAGS), CHARSET);
        return privateKey;
    }

    @Nullable
    public KeyPair getKeyPair() {
        try {
            Context context = Application.getAppContext();
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            KeyPair keyPair = null;
            // A stored value that fails to decode throws, which lands in the catch below and
            // returns null; a new pair is made only when no private key was stored.
            if (sp.contains(PR_KEY)) {

                PrivateKey privateKey = decodePrivateKey(sp.getString(PR_KEY, ""));
                PublicKey publicKey = decodePublicKey(sp.getString(PU_KEY, ""));

                if (privateKey != null && publicKey != null) {
                    keyPair = new KeyPair(publicKey, privateKey);
                }
            }

            if (keyPair == null) {
                KeyPair generatedKeyPair = generateKeyPair();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a following getKeyPair reads the same pair.
                sp.edit().putString(PR_KEY, encodeKey(generatedKeyPair.getPrivate()))
                        .putString(PU_KEY, encodeKey(generatedKeyPair.getPublic())).apply();
                return generatedKeyPair;
            } else {
                return keyPair;
            }

        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        return null;
    }
}
