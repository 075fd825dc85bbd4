/*
 * Wraps an array of decoded FRPC values and reads its elements back as typed Java values. Each
 * typed getter throws ElementAtIndexNullException for a null element and NoElementOfTypeAtIndex
 * when the element has another class. The overloads that take a default return it only for the
 * null case. Nested arrays and structs are wrapped in new FrpcArray or FrpcObject instances on
 * each call.
 */
package cz.obrirel.okhttp.frpc;

import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.HashMap;

public final class FrpcArray {

    /**
     * Backing array, shared with the caller of fromArray and with anyone given getSourceData.
     * Elements are whatever the decoder built: Long, Double, Boolean, String, ByteBuffer,
     * GregorianCalendar, Object[], HashMap or null.
     */
    private final Object[] mData;

    private FrpcArray(Object[] data) {
        this.mData = data;
    }

    /**
     * Wraps the given array without copying it, so later writes to that array show through every
     * getter.
     */
    public static FrpcArray fromArray(Object[] hashMap) {
        return new FrpcArray(hashMap);
    }

    /**
     * An out-of-range index throws ArrayIndexOutOfBoundsException before the null check is
     * reached.
     */
    public FrpcArray getArray(int index) {
        Object elem = this.mData[index];
        if(elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "FrpcArray");
        } else {
            try {
                // Any array of reference type passes this cast, for example a String[], since Java
                // arrays are covariant.
                return FrpcArray.fromArray((Object[])elem);
            } catch (ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "FrpcArray");
            }
        }
    }

    public boolean getBoolean(int index) {
        Object elem = this.mData[index];
        if(elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "boolean");
        } else {
            try {
                return (Boolean) elem;
            } catch (ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "boolean");
            }
        }
    }

    public ByteBuffer getByteBuffer(int index) {
        Object elem = this.mData[index];
        if(elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "ByteBuffer");
        } else {
            try {
                // An empty binary value decodes to null, so it throws here rather than returning
                // an empty buffer. A decoded buffer has its position at the end, so read it
                // through array() or after rewind().
                return (ByteBuffer) elem;
            } catch (ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "ByteBuffer");
            }
        }
    }

    public GregorianCalendar getDateTime(int index) {
        Object elem = this.mData[index];
        if(elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "DateTime");
        } else {
            try {
                return (GregorianCalendar) elem;
            } catch (ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "DateTime");
            }
        }
    }

    public double getDouble(int index) {
        Object elem = this.mData[index];
        if(elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "double");
        } else {
            try {
                // Only a Double passes. An integer element is a Long and is not widened, so it
                // throws NoElementOfTypeAtIndex.
                return (Double) elem;
            } catch (ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "double");
            }
        }
    }

    public int getLength() {
        return this.mData.length;
    }

    public long getLong(int index) {
        Object elem = this.mData[index];
        if(elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "long");
        } else {
            try {
                // The decoder returns integers of every width and sign as Long, so any integral
                // element passes here.
                return (Long) elem;
            } catch (ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "long");
            }
        }
    }

    public Object getObject(int index) {
        // Performs no null or type check and may return null.
        return this.mData[index];
    }

    public Object[] getSourceData() {
        // Returns the backing array itself, not a copy.
        return this.mData;
    }

    public String getString(int index) {
        Object elem = this.mData[index];
        if(elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "String");
        } else{
            try {
                return (String) elem;
            } catch(ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "String");
            }
        }
    }

    public FrpcObject getStruct(int index) {
        Object elem = this.mData[index];

        if (elem == null) {
            throw new FrpcExceptions.ElementAtIndexNullException(index, "FrpcStruct");
        } else {
            try {
                // Generic type arguments are erased, so only the HashMap class is checked here,
                // not that its keys are Strings.
                return FrpcObject.fromHashMap((HashMap<String, Object>) elem);
            } catch (ClassCastException ex) {
                throw new FrpcExceptions.NoElementOfTypeAtIndex(index, elem, "FrpcStruct");
            }
        }
    }

    @Override
    public String toString() {
        return FrpcLog.frpcToString(this.mData);
    }

    /**
     * The default replaces only a null element. A value of another type still throws
     * NoElementOfTypeAtIndex, and a bad index still throws ArrayIndexOutOfBoundsException. The
     * overloads below follow the same rule.
     */
    public FrpcArray getArray(int index, FrpcArray defValue) {
        FrpcArray result;
        try {
            result = getArray(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

    public boolean getBoolean(int index, boolean defValue) {
        boolean result;
        try {
            result = getBoolean(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

    public ByteBuffer getByteBuffer(int index, ByteBuffer defValue) {
        ByteBuffer result;
        try {
            result = getByteBuffer(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

    public GregorianCalendar getDateTime(int index, GregorianCalendar defValue) {
        GregorianCalendar result;
        try {
            result = getDateTime(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

    public double getDouble(int index, double defValue) {
        double result;
        try {
            result = getDouble(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

    public long getLong(int index, long defValue) {
        long result;
        try {
            result = getLong(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

    public String getString(int index, String defValue) {
        String result;
        try {
            result = getString(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

    public FrpcObject getStruct(int index, FrpcObject defValue) {
        FrpcObject result;
        try {
            result = getStruct(index);
        } catch (FrpcExceptions.ElementAtIndexNullException e) {
            result = defValue;
        }
        return result;
    }

}
