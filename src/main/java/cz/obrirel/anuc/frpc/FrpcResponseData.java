package cz.obrirel.anuc.frpc;

import cz.obrirel.anuc.ResponseData;
import cz.obrirel.okhttp.frpc.FrpcObject;

/**
 * A decoded FRPC method response: its struct, holding at least status and statusMessage.
 */
public class FrpcResponseData extends ResponseData {
    public final FrpcObject data;

    public FrpcResponseData(FrpcObject data) {
        this.data = data;
    }
}
