/*
 * Unchecked exception for SVG parsing failures, with constructors taking a message, a cause, or
 * both.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.quircle.svg;

public class SVGParseException extends RuntimeException {

    public SVGParseException(String message) {
        super(message);
    }

    public SVGParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public SVGParseException(Throwable cause) {
        super(cause);
    }
}
