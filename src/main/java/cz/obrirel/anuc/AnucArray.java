package cz.obrirel.anuc;

import java.util.List;

/**
 * Items of a decoded response array, read by index.
 */
public class AnucArray {
    private final List<Object> mData;

    public AnucArray(List<Object> data) {
        mData = data;
    }

    public int getLength() {
        return mData.size();
    }

    /** @throws ClassCastException when the item is no object */
    public AnucStruct getStruct(int index) {
        return (AnucStruct) mData.get(index);
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
