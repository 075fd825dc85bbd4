/*
 * Produces ECDSA signatures over server challenges with the device key from KeyPairManager. A
 * challenge arrives as Base64; createSignature can append an ALLOW or DENY suffix to its decoded
 * bytes, signs the bytes with SHA256withECDSA and returns Base64 of either the DER signature or
 * its 64-byte r|s form. convertFromAsn1Format and convertToProperForm perform that conversion.
 * signMsg and verify are the plain Signature operations.
 */
package cz.obrirel.sbrowser.tfa.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import cz.obrirel.sbrowser.analytics.Analytics;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;

public class SigningHelper {

    private static final String SIGNING_ALGORITHM = "SHA256withECDSA";


    static final String NO_SUFFIX = "";
    static final String ALLOW = "ALLOW";
    static final String DENY = "DENY";


    /**
     * Limits suffix arguments to the three constants at compile time only; the annotation is not
     * kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({NO_SUFFIX, ALLOW, DENY})
    public @interface SignatureSuffix {}

    private byte[] convertToProperForm(@NonNull BigInteger value) {

        // Zero-pads to at least 64 hex digits, giving 32 bytes for any value below 2^256, which
        // holds for P-256 r and s because they are below the curve order. For example, 0x1a
        // becomes 62 zeros followed by 1a, and the bytes are 31 zeros then 0x1a.
        String hexaform = String.format("%064x", value);

        int len = hexaform.length();
        byte[] data = new byte[len / 2];
        // Each pair of hex digits becomes one byte, with the high digit shifted left by four.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexaform.charAt(i), 16) << 4)
                    + Character.digit(hexaform.charAt(i+1), 16));
        }



        return data;
    }

    @Nullable
    private String createSignature(@NonNull String challenge,
                                   @NonNull @SignatureSuffix String suffix,
                                   boolean convertFromAsn1) {
        if(TextUtils.isEmpty(challenge)) return null;
        try {
            // The suffix is added before decoding, so the signed bytes are the challenge bytes
            // followed by the suffix bytes.
            challenge = concatSuffix(challenge, suffix);
            byte[] byteMessage = TfaUtils.decodeFromBase64ToBytes(challenge);
            KeyPair keyPair = new KeyPairManager().getKeyPair();
            if (keyPair == null) return null;
            byte[] msgSigned = signMsg(keyPair.getPrivate(), byteMessage);

            String signedMsg;
            if (convertFromAsn1) {
                byte[] reformed = convertFromAsn1Format(msgSigned);
                signedMsg = TfaUtils.encodeToBase64(reformed);
            } else {
                signedMsg = TfaUtils.encodeToBase64(msgSigned);
            }

            return signedMsg;

        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        return null;
    }


    /**
     * Signs a challenge with ALLOW appended when allow is true and DENY otherwise; returns null on
     * an empty challenge or on any failure.
     */
    @Nullable
    public static String signChallenge(@NonNull String challenge, boolean allow, boolean convertFromAsn1) {
        return new SigningHelper().createSignature(challenge, allow ? ALLOW : DENY, convertFromAsn1);
    }
    
    @Nullable
    public static String signChallenge(@NonNull String challenge, boolean convertFromAsn1) {
        return new SigningHelper().createSignature(challenge, NO_SUFFIX, convertFromAsn1);
    }


    public static byte[] signMsg(PrivateKey key, byte[] msg) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature ecdsaSign = Signature.getInstance(SIGNING_ALGORITHM);
        ecdsaSign.initSign(key);
        ecdsaSign.update(msg);
        return ecdsaSign.sign();
    }

    public static boolean verify(PublicKey key, byte[] signatureToVerify, byte[] msg) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature ecdsaVerify = Signature.getInstance(SIGNING_ALGORITHM);
        ecdsaVerify.initVerify(key);
        ecdsaVerify.update(msg);
        return ecdsaVerify.verify(signatureToVerify);
    }

    @NonNull
    public String concatSuffix(@NonNull String message, @NonNull @SignatureSuffix String suffix) {
        // With NO_SUFFIX the message is returned unchanged. Otherwise, for a challenge that
        // decodes to 16 bytes and the suffix ALLOW, the result is Base64 of 21 bytes: the 16
        // challenge bytes, then the five ASCII letters.
        if(!NO_SUFFIX.equals(suffix)) {
            byte[] suffixBytes = suffix.getBytes();
            byte[] messageBytes = TfaUtils.decodeFromBase64ToBytes(message);

            byte[] signatureDataWithSuffix = new byte[messageBytes.length + suffixBytes.length];

            System.arraycopy(messageBytes, 0, signatureDataWithSuffix, 0, messageBytes.length);
            System.arraycopy(suffixBytes, 0, signatureDataWithSuffix, messageBytes.length, suffixBytes.length);

            message = TfaUtils.encodeToBase64(signatureDataWithSuffix);
        }

        return message;
    }

    /**
     * Converts a DER encoded ECDSA signature into the raw 64 byte r|s form.
     */
    public byte[] convertFromAsn1Format(byte[] signatureInASN1)
            throws IOException {

        ASN1Primitive seq;
        try (ASN1InputStream asn1InputStream = new ASN1InputStream(new ByteArrayInputStream(signatureInASN1))) {
            seq = asn1InputStream.readObject();
        }
        ArrayList<ASN1Integer> original = new ArrayList<>();

        // A DER ECDSA signature is a SEQUENCE of two INTEGERs, r then s. Non-integer elements are
        // skipped, and fewer than two integers make the get calls below throw
        // IndexOutOfBoundsException.
        if (seq instanceof ASN1Sequence) {
            for (ASN1Encodable e : ((ASN1Sequence) seq).toArray()) {
                ASN1Primitive seqObj = e.toASN1Primitive();
                if (seqObj instanceof ASN1Integer) {
                    original.add((ASN1Integer) seqObj);
                }
            }
        }

        // getPositiveValue reads the integer as unsigned; the leading zero byte that DER may add
        // does not change the value, so each half pads to exactly 32 bytes.
        byte [] r = convertToProperForm(original.get(0).getPositiveValue());
        byte[] s = convertToProperForm(original.get(1).getPositiveValue());

        byte[] converted = new byte[64];
        System.arraycopy(r, 0, converted, 0, 32);
        System.arraycopy(s, 0, converted, 32, 32);


        return converted;
    }

}
