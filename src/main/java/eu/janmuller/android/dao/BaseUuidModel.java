/*
 * Model whose primary key is a string id. New keys come from random UUIDs, and a null or empty id
 * marks the object as unsaved.
 */
package eu.janmuller.android.dao;

import java.io.Serializable;
import java.util.UUID;

import unnamed.ChannelQueryBuilder;

/**
 * Model using a UUID string as its primary key.
 */
public class BaseUuidModel extends AbstractModel<String> implements Serializable {

    /**
     * The primary key.
     */
    public String id;

    @Override
    public final String getId() {
        return id;
    }

    /**
     * Returns a fresh key on each call without assigning it to id.
     */
    @Override
    public final String getNewId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public final void setId(String id) {
        this.id = id;
    }

    /**
     * Two models with the same non-null id are equal even if their classes differ. With a null id
     * it falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseUuidModel && id != null)
            return id.equals(((BaseUuidModel) o).id);
        else
            return super.equals(o);
    }

    @Override
    public int hashCode() {
        int result = ChannelQueryBuilder.combineHash(id, 31, 31);

        result = result + (id != null ? id.hashCode() : 0);

        return result;
    }

    @Override
    public final boolean isNew() {
        return id == null || id.length() == 0;
    }

    @Override
    public String toString() {
        return id;

    }
}
