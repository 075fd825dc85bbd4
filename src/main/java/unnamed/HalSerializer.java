/*
 * Serializes an lk4 object into a HAL-style tree. The context's E conversion builds the base tree,
 * and reflection then gathers the fields that ald picks into a "_links" section and an "_embedded"
 * section. serialize walks the declared fields from the runtime class up through every superclass.
 * It hands link fields to collectLinks and embedded fields to collectEmbedded, which fill shared
 * maps keyed by relation name. Only after the scan are both sections written, because a relation
 * may collect entries from several fields before its single-or-array form can be chosen.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class HalSerializer implements zo5 {
    /**
     * Flattens one field value into allLinks under metadata.b. It recurses into collections, so
     * nested lists add every element and null elements are skipped. A value that is neither kk4
     * nor a collection is wrapped in a new kk4 whose a holds its string form: the String
     * "/orders/7" and the Integer 7 each become one link entry.
     */
    public static void collectLinks(Object value, final yt2 metadata, HashMap<String, List<kk4>> allLinks) {
        if (value == null) {
            return;
        }
        if (value instanceof kk4) {
            kk4 link = (kk4) value;
            List<kk4> list = allLinks.get(metadata.b);
            if (list == null) {
                list = new ArrayList<>();
                allLinks.put(metadata.b, list);
            }
            list.add(link);
            return;
        }
        if (value instanceof Collection) {
            Iterator<?> it = ((Collection) value).iterator();
            while (it.hasNext()) {
                collectLinks(it.next(), metadata, allLinks);
            }
            return;
        }
        kk4 link2 = new kk4();
        link2.a = String.valueOf(value);
        List<kk4> list2 = allLinks.get(metadata.b);
        if (list2 == null) {
            list2 = new ArrayList<>();
            allLinks.put(metadata.b, list2);
        }
        list2.add(link2);
    }

    /**
     * Gathers lk4 values under relName and recurses into collections. A collection records relName
     * in collectionNames even when it is empty, so serialize can emit an array for it. Values of
     * any other type are dropped without error.
     */
    public static void collectEmbedded(Object value, String relName, HashMap<String, List<lk4>> embeddedMap, HashSet<String> collectionNames) {
        if (value == null) {
            return;
        }
        if (value instanceof lk4) {
            lk4 embedded = (lk4) value;
            List<lk4> list = embeddedMap.get(relName);
            if (list == null) {
                list = new ArrayList<>();
                embeddedMap.put(relName, list);
            }
            list.add(embedded);
            return;
        }
        if (value instanceof Collection) {
            collectionNames.add(relName);
            Iterator<?> it = ((Collection) value).iterator();
            while (it.hasNext()) {
                collectEmbedded(it.next(), relName, embeddedMap, collectionNames);
            }
        }
    }

    @Override // unnamed.zo5
    public final wn5 serialize(Object src, Type typeOfSrc, yo5 context) {
        lk4 src2 = (lk4) src;
        mm3 customContext = (mm3) context;
        bfb registrar = (bfb) customContext.d;
        mo5 halObj = (mo5) customContext.E(src2);
        final HashMap<String, List<kk4>> allLinks = new HashMap<>();
        HashMap<String, List<lk4>> embeddedMap = new HashMap<>();
        HashSet<String> collectionNames = new HashSet<>();
        // Subclass fields are visited before superclass fields, which sets the order in which
        // entries join each relation's list.
        for (Class<?> c = src2.getClass(); c != null; c = c.getSuperclass()) {
            ArrayList<Field> list = new ArrayList<>();
            Collections.addAll(list, c.getDeclaredFields());
            for (Field field : list) {
                if (ald.d(field)) {
                    final yt2 metadata = ald.a(field);
                    Object value = ald.c(field, src2);
                    collectLinks(value, metadata, allLinks);
                }
                if (ald.f(field)) {
                    String relName = ald.b(field);
                    Object value2 = ald.c(field, src2);
                    collectEmbedded(value2, relName, embeddedMap, collectionNames);
                }
            }
        }
        if (!allLinks.isEmpty()) {
            mo5 linksObj = new mo5();
            halObj.j("_links", linksObj);
            // HashMap key order is unspecified, so relations come out in no fixed order rather
            // than in field order.
            for (String rel : allLinks.keySet()) {
                List<kk4> list2 = allLinks.get(rel);
                if (list2 != null && !list2.isEmpty()) {
                    // A link relation with exactly one entry is written as a single value even if
                    // its field was a collection, unlike embedded relations.
                    if (list2.size() == 1) {
                        linksObj.j(rel, customContext.E(list2.get(0)));
                    } else {
                        gn5 array = new gn5();
                        for (kk4 link : list2) {
                            array.j(customContext.E(link));
                        }
                        linksObj.j(rel, array);
                    }
                }
            }
        }
        if (!embeddedMap.isEmpty()) {
            mo5 embeddedObj = new mo5();
            halObj.j("_embedded", embeddedObj);
            for (String rel2 : embeddedMap.keySet()) {
                List<lk4> list3 = embeddedMap.get(rel2);
                if (list3 != null && !list3.isEmpty()) {
                    // An embedded relation becomes an array when it has several items or came from
                    // a collection field, so a one-element list still yields a one-item array.
                    if (list3.size() > 1 || collectionNames.contains(rel2)) {
                        gn5 array2 = new gn5();
                        for (lk4 item : list3) {
                            qj4 gson = registrar.c;
                            Class<lk4> castParam = lk4.class;

                            // Each item is written into a fresh kp5 sink, and X0 takes the result
                            // back out, giving one tree value per item.
                            kp5 sink = new kp5();
                            gson.l(item, castParam, sink);
                            wn5 embResult = sink.X0();

                            array2.j(embResult);
                        }
                        embeddedObj.j(rel2, array2);
                    } else {
                        lk4 item2 = list3.get(0);
                        qj4 gson2 = registrar.c;
                        Class<lk4> castParam2 = lk4.class;

                        kp5 sink = new kp5();
                        gson2.l(item2, castParam2, sink);
                        wn5 embResult2 = sink.X0();

                        embeddedObj.j(rel2, embResult2);
                    }
                }
            }
        }
        return halObj;
    }
}
