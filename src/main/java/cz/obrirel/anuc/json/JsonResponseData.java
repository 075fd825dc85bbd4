package cz.obrirel.anuc.json;

import cz.obrirel.anuc.ResponseData;

/**
 * A decoded JSON body: an {@link cz.obrirel.anuc.AnucStruct} for an object, an
 * {@link cz.obrirel.anuc.AnucArray} for an array, else the plain value; null for an empty body.
 */
public class JsonResponseData extends ResponseData {
    public final Object data;

    public JsonResponseData(Object data) {
        this.data = data;
    }
}
