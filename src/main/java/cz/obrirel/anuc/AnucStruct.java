package cz.obrirel.anuc;

import java.util.Map;

/**
 * Members of a decoded response object, read by name.
 */
public class AnucStruct {
    private final Map<String, Object> mData;

    public AnucStruct(Map<String, Object> data) {
        mData = data;
    }

    public boolean containsKey(String key) {
        return mData.containsKey(key);
    }

    /** @throws IllegalArgumentException when the member is missing or no number */
    public int getInt(String key) {
        Object value = mData.get(key);
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("No number member '" + key + "': " + value);
        }
        return ((Number) value).intValue();
    }

    public int getInt(String key, int defValue) {
        return mData.get(key) instanceof Number ? getInt(key) : defValue;
    }

    /** The member as text; null when it is missing or null. */
    public String getString(String key) {
        Object value = mData.get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key, String defValue) {
        String value = getString(key);
        return value == null ? defValue : value;
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
