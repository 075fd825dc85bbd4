package cz.obrirel.anuc;

/**
 * A named request parameter handed to the connection wrapper.
 */
public class AnucPair {
    public final String name;
    public final Object value;

    public AnucPair(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
