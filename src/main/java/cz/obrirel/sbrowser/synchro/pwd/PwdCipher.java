/*
 * Encrypts and decrypts stored passwords with AES-128 in CBC mode, using a key derived per realm.
 * encrypt and decrypt both go through cryptAES128, which gets its key from getAES128Key and stores
 * the ciphertext and IV as hex joined by "/", using bytesToHex and hexToBytes. The key comes from
 * PBKDF2 over the value of PersistentConfig.getSynchroPasswordsRusHash, salted with the SHA-256
 * digest of realmID. A version number travels with each result, so decrypt returns version 0
 * passwords unchanged. Failures are reported to Analytics and come back as null.
 */
package cz.obrirel.sbrowser.synchro.pwd;

import android.content.Context;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PwdCipher {

    // Konstanty verzí šifrování
    public static final int ENCRYPTION_NONE = 0; // není zašifrované
    public static final int ENCRYPTION_AES128 = 1; // 0: NULL, 1: AES128

    /**
     * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    public static class PwdEncryptResult {
        public String password;
        public int version;

        public PwdEncryptResult(String password, int version) {
            this.password = password;
            this.version = version;
        }
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. For example, byte -1
     * masks to 255 and gives "ff", and 10 gives "0a".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Handles both directions. On encrypt, pwdEnc is plain text and a new random 16-byte IV is
     * made on every call. On decrypt, pwdEnc must have the "ciphertexthex/ivhex" form that encrypt
     * produced. A missing key or any cipher error returns null.
     */
    private static String cryptAES128(Context context, boolean encrypt, String realmID, String pwdEnc) {
        byte[] key = getAES128Key(context, realmID);
        if (key == null) {
            return null;
        }

        try {
            byte[] input;
            byte[] iv;
            if (encrypt) {
                input = pwdEnc.getBytes(StandardCharsets.UTF_8);
                iv = new byte[16];
                new SecureRandom().nextBytes(iv);
            } else {
                // Input without a "/" throws on parts[1]; the catch below turns this into a null
                // result.
                String[] parts = pwdEnc.split("/");
                input = hexToBytes(parts[0]);
                iv = hexToBytes(parts[1]);
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding always gives whole 16-byte blocks. A 5-byte password encrypts to 16
            // bytes, or 32 hex characters, and a 16-byte password encrypts to 32 bytes.
            byte[] result = cipher.doFinal(input);

            if (encrypt) {
                return bytesToHex(result) + "/" + bytesToHex(iv);
            } else {
                return new String(result, StandardCharsets.UTF_8);
            }

        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }

    /**
     * Version ENCRYPTION_NONE returns the stored text as it is. Any other version is treated as
     * AES128 and returns null if decryption fails.
     */
    public static String decrypt(Context context, String realmID, PwdEncryptResult pwdEnc) {
        if (pwdEnc.version == ENCRYPTION_NONE) {
            return pwdEnc.password;
        } else {
            String pwdDecrypted = cryptAES128(context, false, realmID, pwdEnc.password);
            return pwdDecrypted != null ? pwdDecrypted : null;
        }
    }

    /**
     * Always returns version ENCRYPTION_AES128, or null on failure; it never produces version 0.
     */
    public static PwdEncryptResult encrypt(Context context, String realmID, String passwordDecrypted) {
        String pwdEnc = cryptAES128(context, true, realmID, passwordDecrypted);
        return pwdEnc != null ? new PwdEncryptResult(pwdEnc, ENCRYPTION_AES128) : null;
    }

    /**
     * The key depends on both the stored value and realmID, so text encrypted before either one
     * changes will not decrypt to the original text afterwards.
     */
    private static byte[] getAES128Key(Context context, String realmID) {
        try {
            // Hlavní heslo uživatele (A)
            String masterPassParts = PersistentConfig.getSynchroPasswordsRusHash(context); // A
            byte[] masterPass = masterPassParts.getBytes(StandardCharsets.UTF_8);

            // Klíčové slovo k hlavnímu heslu (B)
            byte[] masterKey = getSHA256(realmID); // B

            // KDF - PBKDF2WithHmacSHA256(password: A, salt: B, iterations: 32, key length: 128 bits)

            // Převedu byte[] na char[]
            char[] masterPassChars = new char[masterPass.length];
            for (int i = 0; i < masterPass.length; i++) {
                // Each UTF-8 byte is widened to one char from 0 to 255 instead of decoding the
                // string. ASCII text keeps its characters, while a non-ASCII character becomes
                // several chars, one for each byte.
                masterPassChars[i] = (char) (masterPass[i] & 0xFF);
            }
            // The salt is the 32-byte digest from getSHA256, and the 128-bit output is 16 bytes,
            // the size of an AES-128 key.
            PBEKeySpec spec = new PBEKeySpec(masterPassChars, masterKey, 32, 128);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return factory.generateSecret(spec).getEncoded();

        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
        return null;
    }

    /**
     * Always returns 32 bytes. The IllegalStateException it may throw is caught in getAES128Key
     * like any other error.
     */
    private static byte[] getSHA256(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 algorithm not available", e);
        }
    }

    /**
     * Reads two hex digits for each byte; for example, "0aff" gives {10, -1}. An odd-length string
     * throws when it reads the last pair.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

}
