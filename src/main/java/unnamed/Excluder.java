/*
 * Decides per type whether serialization and deserialization are skipped. create returns an
 * excluding adapter for non-static anonymous and local non-enum classes, and null for every other
 * type. DEFAULT is a shared instance whose two strategy lists are both empty. clone copies the
 * fields, but the copy shares the same list objects.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Type adapter factory that excludes anonymous and local classes.
 */
public final class Excluder implements AdapterFactory, Cloneable {

    public List serializationStrategies;
    public List deserializationStrategies;
    public boolean excludeInner;

    /**
     * Enums are never excluded, even anonymous constant bodies, and neither are static classes.
     * Only non-static anonymous or local classes match.
     */
    public static boolean isAnonymousOrLocal(final Class clazz) {
        return !Enum.class.isAssignableFrom(clazz)
                && ((clazz.getModifiers() & Modifier.STATIC) == 0
                && (clazz.isAnonymousClass() || clazz.isLocalClass()));
    }

    public final void applyStrategies(boolean serialization) {
        List list = serialization ? serializationStrategies : deserializationStrategies;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            ExclusionRule next = (ExclusionRule) it.next();
            next.getClass();

        }
    }

    @Override
    public final ValueAdapter create(JsonMapper gson, TypeToken typeToken) {
        Class<?> rawType = typeToken.getRawType();
        boolean isExcluded = isAnonymousOrLocal(rawType);

        boolean serialize;
        if (!isExcluded) {
            serialize = false;
            applyStrategies(true);
        } else {
            serialize = true;
        }
        boolean deserialize;
        if (!isExcluded) {
            deserialize = false;
            applyStrategies(false);
        } else {
            deserialize = true;
        }
        // Both flags always take the same value, so the result is either null or an adapter that
        // skips both directions.
        return !serialize && !deserialize ? null : new ExcludingAdapter(this, deserialize, serialize, gson, typeToken);
    }

    @Override
    public final Excluder clone() {
        try {
            return (Excluder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Default instance with empty strategy lists.
     */
    public static final Excluder DEFAULT;

    static {
        Excluder excluder = new Excluder();
        excluder.deserializationStrategies = excluder.serializationStrategies = Collections.EMPTY_LIST;
        DEFAULT = excluder;
    }
}
