/*
 * Holds a protobuf byte-string value through the ProtoValueHolder constructor.
 */
package unnamed;

public final class ByteStringMessage extends ProtoValueHolder {
  public ByteStringMessage(com.google.protobuf.e value) {
    super(value);
  }
}
