/*
 * Matches SSLSockets and creates a handler for a matched socket.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

public interface TlsSocketAdapter {
    boolean matchesSocket(SSLSocket sslSocket);

    SslSocketHandler create(SSLSocket sslSocket) throws NoSuchMethodException;
}
