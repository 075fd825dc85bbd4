/*
 * Contract for producing encoded bytes from an int size and input data.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface BlockCipher {
    byte[] getEncoded(int size, byte[] data) throws GeneralSecurityException;
}
