package cz.obrirel.anuc;

/**
 * A part of a request that can close its stream, so that a cancel stops blocked I/O.
 */
public interface ICloseAbleConnection {
    void close();
}
