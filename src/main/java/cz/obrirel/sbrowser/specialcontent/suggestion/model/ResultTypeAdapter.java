package cz.obrirel.sbrowser.specialcontent.suggestion.model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeserializeContext;
import unnamed.SerializeContext;
import unnamed.ValueArray;
import unnamed.ValueCodec;
import unnamed.ValueDeserializer;
import unnamed.ValueNode;
import unnamed.ValueSerializer;

/**
 * Lets the "result" field hold either a JSON array of strings or one bare string. Serialization
 * mirrors this, so a one-element list is written back as a bare string.
 */
class ResultTypeAdapter implements ValueSerializer<List<String>>, ValueDeserializer<List<String>> {

    @Override
    public List<String> deserialize(ValueNode input, Type targetType, DeserializeContext context) {
        // The value is either an array of strings or a single string
        if (input instanceof ValueArray) {
            return ((ValueCodec) context).decode(input, targetType);
        }
        List<String> result = new ArrayList<>();
        // A bare string is wrapped in a one-element list, so callers always get a list.
        result.add(((ValueCodec) context).decode(input, String.class));
        return result;
    }

    @Override
    public ValueNode serialize(List<String> value, Type valueType, SerializeContext context) {
        // Value must be non-null. Empty and multi-element lists stay arrays.
        if (value.size() == 1) {
            return ((ValueCodec) context).encode(value.get(0));
        }
        return ((ValueCodec) context).encode(value);
    }

}
