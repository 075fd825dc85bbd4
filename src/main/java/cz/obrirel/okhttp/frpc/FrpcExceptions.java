/*
 * Four unchecked exceptions for typed reads of decoded FRPC data: two for arrays by index and two
 * for struct members by key. Each message names the type that was expected; the wrong-type
 * exceptions also name the actual class.
 */
package cz.obrirel.okhttp.frpc;

/**
 * Errors of typed access to decoded FRPC arrays and structs.
 */
public final class FrpcExceptions {

    /**
     * Holds only nested classes and is never instantiated.
     */
    private FrpcExceptions() {
    }

    public static class ElementAtIndexNullException extends RuntimeException {
        public ElementAtIndexNullException(int index, String type) {
            super("No " + type + " at index " + index + ": the element is null");
        }
    }

    public static class NoElementOfTypeAtIndex extends RuntimeException {
        public NoElementOfTypeAtIndex(int index, Object element, String type) {
            // element must be non-null, because its class name is read for the message.
            super("Element at index " + index + " is not " + type + ": " + element.getClass().getSimpleName());
        }
    }

    public static class ElementNullException extends RuntimeException {
        public ElementNullException(String key, String type) {
            super("No " + type + " member '" + key + "': missing or null");
        }
    }

    public static class NoElementOfType extends RuntimeException {
        /**
         * FrpcObject builds this only after its null check has passed.
         */
        public NoElementOfType(String key, Object element, String type) {
            super("Member '" + key + "' is not " + type + ": " + element.getClass().getSimpleName());
        }
    }
}
