package eu.janmuller.android.dao;

import java.util.Date;

/**
 * Base model object. Provides {@link #getId()}, {@link #getNewId()}, {@link #isNew()} methods.
 * <p/>
 * @param <T>
 *         type of ID.
 */
public abstract class AbstractModel<T> {

    /**
     * The timestamps are plain public fields, and nothing in this class sets them.
     */
    public Date created;

    public Date modified;

    /**
     * Get the object's current ID.
     * @return current id
     */
    public abstract T getId();


    /**
     * Set Id of the object.
     * @param id id to set.
     */
    public abstract void setId(T id);

    /**
     * Returns a new instance of primary key which is unique
     * @return new primary key
     */
    public abstract T getNewId();

    /**
     * True when no Id is set.
     * @return true if the object is new.
     */
    public abstract boolean isNew();

    /**
     * Only the timestamps are printed and the ID is left out. BaseUuidModel replaces this with the
     * bare id.
     */
    @Override
    public String toString() {
        return "AbstractModel{" +
                "created=" + created +
                ", modified=" + modified +
                '}';
    }
}
