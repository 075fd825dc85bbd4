/*
 * Reads the io.ktor.development system property once at class load; absent means false.
 */
package unnamed;

public abstract class DevelopmentMode {
    public static final boolean isDevelopment;

    static {
        String str = System.getProperty("io.ktor.development");
        isDevelopment = str != null
                ? Boolean.parseBoolean(str)
                : false;
    }
}
