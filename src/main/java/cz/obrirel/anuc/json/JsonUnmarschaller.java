/*
 * Reads the whole body into memory, decodes it as UTF-8 and parses it with org.json. It then turns
 * the parsed tree into AnucStruct, AnucArray and plain values, recursively.
 */
package cz.obrirel.anuc.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import cz.obrirel.anuc.AnucArray;
import cz.obrirel.anuc.AnucStruct;
import cz.obrirel.anuc.ResponseData;
import cz.obrirel.anuc.exceptions.AnucDataException;
import cz.obrirel.anuc.exceptions.AnucException;
import cz.obrirel.anuc.unmarschaller.AbstractDataUnmarschaller;

/**
 * Reads a UTF-8 JSON body into {@link JsonResponseData}.
 */
public class JsonUnmarschaller extends AbstractDataUnmarschaller {

    @Override
    public ResponseData unmarschallData(InputStream inputStream, String charset) throws AnucException, IOException {
        // The full body is buffered before parsing, 1024 bytes per read.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        // The charset argument is not used; the text is always decoded as UTF-8 and trimmed.
        String text = bytes.toString("UTF-8").trim();
        // A body that is empty or only whitespace gives null data, not an error.
        if (text.isEmpty()) {
            return new JsonResponseData(null);
        }
        try {
            // nextValue reads the first JSON value in the text.
            return new JsonResponseData(convert(new JSONTokener(text).nextValue()));
        } catch (JSONException e) {
            throw new AnucDataException("Response is no JSON: " + e.getMessage(), e);
        }
    }

    /**
     * Recursive conversion; for example, {"a":[1,null]} becomes an AnucStruct whose member a is an
     * AnucArray of 1 and null.
     */
    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> members = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                members.put(key, convert(object.get(key)));
            }
            return new AnucStruct(members);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(convert(array.get(i)));
            }
            return new AnucArray(items);
        }
        // JSON null becomes a Java null, so AnucStruct.getString returns null for it.
        return value == JSONObject.NULL ? null : value;
    }
}
