/*
 * Immutable pair of a channel state and a call status, compared, hashed and printed by both parts.
 */
package unnamed;

public final class ConnectionResult {
    public final ChannelState state;
    public final CallStatus status;

    public ConnectionResult(ChannelState state, CallStatus status) {
        this.state = state;
        ArgChecks.checkNotNull(status, "status is null");
        this.status = status;
    }

    public static ConnectionResult ofState(ChannelState state) {
        boolean notTransient = false;
        // Any state other than TRANSIENT_FAILURE passes the check and gets an OK status.
        // TRANSIENT_FAILURE fails it, with a message pointing to forError().
        if (state != ChannelState.TRANSIENT_FAILURE) {
            notTransient = true;
        }
        ArgChecks.checkState("state is TRANSIENT_ERROR. Use forError() instead", notTransient);
        return new ConnectionResult(state, CallStatus.OK);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ConnectionResult)) {
            return false;
        }
        ConnectionResult connectionResult = (ConnectionResult) other;
        if (!this.state.equals(connectionResult.state) || !this.status.equals(connectionResult.status)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // XOR of both hashes keeps equal results hashing alike, since equals compares the same two
        // fields.
        return this.state.hashCode() ^ this.status.hashCode();
    }

    @Override
    public final String toString() {
        // A state S with an OK status prints as S alone. Any other status prints as S(status).
        if (this.status.isOk()) {
            return this.state.toString();
        }
        return this.state + "(" + this.status + ")";
    }
}
