package cz.obrirel.sbrowser.common.network.response;

import unnamed.he9;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class TfaPayload {

    // Fields are mutable and keep defaults when unset: userId 0, requestId null.
    @he9("user_id")
    public int userId;

    @he9("request_id")
    public String requestId;
}
