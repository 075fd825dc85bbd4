package cz.obrirel.anuc;

/**
 * Settings of an {@link AnucClient} call: attempts, buffering, keep-alive, redirects and the
 * timeouts in milliseconds.
 */
public class AnucConfig {
    /** Attempts before a connection failure is thrown. */
    public int mAttempts = 1;
    /** Stream buffer size; 0 or less uses the default size. */
    public int mBufferSize = 0;
    /** Leaves the connection open for reuse after a call. */
    public boolean mKeepAlive = false;

    public boolean getFollowRedirects() {
        return true;
    }

    public long getConnectionTimeout() {
        return 30000L;
    }

    public long getReadTimeout() {
        return 30000L;
    }

    public long getWriteTimeout() {
        return 30000L;
    }

    public boolean useChunkedData() {
        return false;
    }
}
