package cz.obrirel.okhttp.frpc;

/**
 * Constants of the FRPC binary format.
 */
final class FrpcInternals {

    private FrpcInternals() {
    }

    /** Magic 0xCA 0x11, then protocol version 2.1, whose integer tags the encoder writes. */
    static final byte[] MAGIC_NUMBER = {(byte) 0xCA, 0x11, 0x02, 0x01};
}
