package cz.obrirel.anuc;

/**
 * What a data unmarschaller reads from a response body.
 */
public abstract class ResponseData {
}
