/*
 * Runtime implementation of the ProtobufField annotation that carries a tag number, with the
 * integer encoding always set to ProtobufIntEncoding.DEFAULT. Equality, hashing and toString
 * combine the tag with that encoding.
 */
package unnamed;

public final class ProtobufTag implements ProtobufField {
    
    public final int tag;

    public ProtobufTag(int tag) {
        this.tag = tag;
    }

    @Override
    public final Class annotationType() {
        // Reports ProtobufField as its annotation type, as every annotation instance must.
        return ProtobufField.class;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this != obj) {
            if(!(obj instanceof ProtobufField) || this.tag != ((ProtobufTag)((ProtobufField)obj)).tag || !ProtobufIntEncoding.DEFAULT.equals(ProtobufIntEncoding.DEFAULT)) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (this.tag ^ 0xDE0D66) + (0x79AD669E ^ ProtobufIntEncoding.DEFAULT.hashCode());
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(" + "tag=" + this.tag + "intEncoding=" + ProtobufIntEncoding.DEFAULT + ")";
    }
}
