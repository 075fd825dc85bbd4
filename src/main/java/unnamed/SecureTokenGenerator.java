/*
 * Makes random tokens from 16 bytes of one shared SecureRandom, encoded as URL-safe Base64 without
 * padding or line breaks: 128 bits at 6 bits per character gives 22 characters.
 */
package unnamed;

import android.util.Base64;

import java.security.SecureRandom;

public abstract class SecureTokenGenerator {

    public static final SecureRandom random = new SecureRandom();

    public static String generateToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, (Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

}
