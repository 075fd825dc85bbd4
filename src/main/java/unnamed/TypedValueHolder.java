/*
 * Pairs a value with its ValueType in final fields.
 */
package unnamed;

public final class TypedValueHolder {
    public final ValueType type;
    public final Object value;

    public TypedValueHolder(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }
}
