/*
 * Deserializes a HAL-style JSON object into a resource class. The context first decodes the whole
 * element into the class. Fields marked as links or embedded resources are then filled from the
 * object's "_links" and "_embedded" members, each matched by its annotated name. Fields are
 * collected from the class and every superclass. Links become strings, LinkEntity values or
 * collection elements. Embedded nodes recurse through deserializeResource, so nested resources are
 * handled the same way.
 */
package unnamed;

import ch.halarious.core.HalDeserializingException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class HalResourceDeserializer implements ElementDeserializer {
    /**
     * Top-level target class for deserialize; recursive calls pass the field's own type or element
     * type instead.
     */
    public final Class resourceClass;

    public HalResourceDeserializer(final Class clazz) {
        this.resourceClass = clazz;
    }

    // Deserializes the plain members first, then fills link and embedded fields from "_links" and "_embedded".
    public final HalEntity deserializeResource(final JsonNode jsonElement, final DeserializeContext jsonDeserializationContext, final Class clazz) {
        // The cast means this deserializer works only with a TreeContext; any other context fails
        // with ClassCastException.
        final TreeContext context = (TreeContext)jsonDeserializationContext;
        final HalEntity resource = (HalEntity)context.decode(jsonElement, clazz);
        final NodeMap members = jsonElement.asObject().members;
        // When either member is absent and get returns null, the matching handling below is
        // skipped for every field. A member that is present but not a JSON object fails the cast.
        final JsonObjectNode links = (JsonObjectNode)members.get("_links");
        final JsonObjectNode embedded = (JsonObjectNode)members.get("_embedded");
        final ArrayList<Field> list = new ArrayList<Field>();
        // The walk goes up to Object so inherited link and embedded fields are filled as well;
        // subclass fields are visited first.
        for (Class current = clazz; current != null; current = current.getSuperclass()) {
            list.addAll(Arrays.asList(current.getDeclaredFields()));
        }
        for (final Field field : list) {
            if (HalFields.isLink(field) && links != null) {
                final JsonNode linkNode = links.get(HalFields.getLinkAnnotation(field).name);
                if (linkNode == null) {
                    // This continue ends the whole iteration, so a link field whose name is absent
                    // from "_links" also skips its embedded check.
                    continue;
                }
                // A String field takes the href of a single link object. An array is unwrapped
                // only when it holds exactly one link; any other length leaves the field as the
                // context decoded it.
                if (field.getType().equals(String.class)) {
                    if (linkNode instanceof JsonObjectNode) {
                        HalFields.setValue(resource, field, ((LinkEntity)context.decode(linkNode, LinkEntity.class)).href);
                    }
                    else if (linkNode instanceof JsonArrayNode) {
                        final ArrayList items = linkNode.asArray().elements;
                        if (items.size() == 1) {
                            HalFields.setValue(resource, field, ((LinkEntity)context.decode((JsonNode)items.get(0), LinkEntity.class)).href);
                        }
                    }
                }
                else if (LinkEntity.class.isAssignableFrom(field.getType())) {
                    if (linkNode instanceof JsonObjectNode) {
                        HalFields.setValue(resource, field, context.decode(linkNode, field.getType()));
                    }
                    else if (linkNode instanceof JsonArrayNode) {
                        final ArrayList items = linkNode.asArray().elements;
                        if (items.size() == 1) {
                            HalFields.setValue(resource, field, context.decode((JsonNode)items.get(0), field.getType()));
                        }
                    }
                }
                else if (Collection.class.isAssignableFrom(field.getType()) && linkNode instanceof JsonArrayNode) {
                    final Collection collection = (Collection)HalFields.getValue(field, resource);
                    if (collection == null) {
                        throw new HalDeserializingException("Collection is null; no values can be added");
                    }
                    final ArrayList items = linkNode.asArray().elements;
                    for (int i = 0; i < items.size(); ++i) {
                        collection.add((LinkEntity)context.decode((JsonNode)items.get(i), LinkEntity.class));
                    }
                }
            }
            if (HalFields.isEmbedded(field) && embedded != null) {
                final JsonNode embeddedNode = embedded.get(HalFields.getEmbeddedName(field));
                if (embeddedNode == null) {
                    continue;
                }
                // A single HalEntity field recurses with its declared type; an array is unwrapped
                // only when it holds exactly one element.
                if (HalEntity.class.isAssignableFrom(field.getType())) {
                    if (embeddedNode instanceof JsonObjectNode) {
                        field.getType();
                        HalFields.setValue(resource, field, this.deserializeResource(embeddedNode, context, field.getType()));
                    }
                    else if (embeddedNode instanceof JsonArrayNode) {
                        final ArrayList items = embeddedNode.asArray().elements;
                        if (items.size() == 1) {
                            final JsonNode item = (JsonNode)items.get(0);
                            field.getType();
                            HalFields.setValue(resource, field, this.deserializeResource(item, context, field.getType()));
                        }
                    }
                }
                else if (Collection.class.isAssignableFrom(field.getType())) {
                    final Collection collection = (Collection)HalFields.getValue(field, resource);
                    // The field must be declared with a type argument, for example List<Order>,
                    // which decodes each element with Order.class. A raw Collection fails the
                    // ParameterizedType cast, and a wildcard argument fails the Class cast.
                    final Type[] actualTypeArguments = ((ParameterizedType)field.getGenericType()).getActualTypeArguments();
                    if (collection == null) {
                        throw new HalDeserializingException("Collection is null; no values can be added");
                    }
                    if (embeddedNode instanceof JsonArrayNode) {
                        final ArrayList items = embeddedNode.asArray().elements;
                        for (int j = 0; j < items.size(); ++j) {
                            collection.add(this.deserializeResource((JsonNode)items.get(j), context, (Class)actualTypeArguments[0]));
                        }
                    }
                    else if (embeddedNode instanceof JsonObjectNode) {
                        // A lone embedded object is added as one more element; the existing
                        // contents of the collection are kept.
                        collection.add(this.deserializeResource(embeddedNode, context, (Class)actualTypeArguments[0]));
                    }
                }
            }
        }
        return resource;
    }

    @Override
    public final Object deserialize(final JsonNode jsonElement, final Type type, final DeserializeContext jsonDeserializationContext) {
        return this.deserializeResource(jsonElement, jsonDeserializationContext, this.resourceClass);
    }
}
