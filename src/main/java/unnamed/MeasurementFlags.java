/*
 * Holds one boolean flag, measurement.edpb.service, defaulting to false and built once from a
 * content URI when the class is initialized.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags implements FlagsProvider {
    public static final FlagValue edpbFlag;

    static {
        Uri uri = UriConstants.contentUri();
        UriFlagBuilder uriFlagBuilder = new UriFlagBuilder(uri, true, true);
        edpbFlag = uriFlagBuilder.booleanFlag("measurement.edpb.service", false);
    }
}
