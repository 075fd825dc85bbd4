package cz.obrirel.okhttp.frpc;

import java.util.HashMap;

/**
 * FRPC struct: typed access to the members of a decoded struct, like {@link FrpcArray} for arrays.
 * A missing or null member throws {@link FrpcExceptions.ElementNullException} unless a default is
 * given; a member of another type throws {@link FrpcExceptions.NoElementOfType}.
 */
public final class FrpcObject {

    private final HashMap<String, Object> mData;

    private FrpcObject(HashMap<String, Object> data) {
        this.mData = data;
    }

    public static FrpcObject fromHashMap(HashMap<String, Object> hashMap) {
        return new FrpcObject(hashMap);
    }

    public HashMap<String, Object> getSourceData() {
        return this.mData;
    }

    private <T> T get(String key, Class<T> type, String typeName) {
        Object elem = this.mData.get(key);
        if (elem == null) {
            throw new FrpcExceptions.ElementNullException(key, typeName);
        }
        if (!type.isInstance(elem)) {
            throw new FrpcExceptions.NoElementOfType(key, elem, typeName);
        }
        return type.cast(elem);
    }

    public FrpcArray getArray(String key) {
        return FrpcArray.fromArray(get(key, Object[].class, "FrpcArray"));
    }

    public long getLong(String key) {
        return get(key, Long.class, "long");
    }

    public String getString(String key) {
        return get(key, String.class, "String");
    }

    @SuppressWarnings("unchecked")
    public FrpcObject getStruct(String key) {
        return FrpcObject.fromHashMap(get(key, HashMap.class, "FrpcStruct"));
    }

    public String getString(String key, String defValue) {
        return this.mData.get(key) == null ? defValue : getString(key);
    }

    public FrpcObject getStruct(String key, FrpcObject defValue) {
        return this.mData.get(key) == null ? defValue : getStruct(key);
    }

    @Override
    public String toString() {
        return FrpcLog.frpcToString(this.mData);
    }
}
