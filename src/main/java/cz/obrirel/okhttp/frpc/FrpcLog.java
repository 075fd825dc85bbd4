/*
 * Renders decoded FRPC values by recursion. Arrays and structs call append again for each element,
 * so nesting of any depth comes out inline, for example {name: "x", ids: [1, 2]}.
 */
package cz.obrirel.okhttp.frpc;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Readable text of decoded FRPC values: arrays as [a, b], structs as {name: value}, binaries by size.
 */
final class FrpcLog {

    private FrpcLog() {
    }

    static String frpcToString(Object value) {
        StringBuilder out = new StringBuilder();
        append(out, value);
        return out.toString();
    }

    private static void append(StringBuilder out, Object value) {
        // Only Object[] counts as an array here; other array types fall through to the last
        // branch.
        if (value instanceof Object[]) {
            out.append('[');
            Object[] array = (Object[]) value;
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    out.append(", ");
                }
                append(out, array[i]);
            }
            out.append(']');
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            // Members come out in the map's iteration order, which a HashMap does not fix.
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(", ");
                }
                first = false;
                // Keys are written unquoted and string values quoted, so the two can be told
                // apart.
                out.append(member.getKey()).append(": ");
                append(out, member.getValue());
            }
            out.append('}');
        } else if (value instanceof String) {
            out.append('"').append(value).append('"');
        } else if (value instanceof ByteBuffer) {
            // Reports capacity, the buffer's full size, whatever its position or limit.
            out.append("<binary ").append(((ByteBuffer) value).capacity()).append(" B>");
        } else {
            // Numbers, booleans and others print through their toString; null prints as null.
            out.append(value);
        }
    }
}
