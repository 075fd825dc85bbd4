/*
 * Registers consent-related measurement flags against a content URI when the class loads. It keeps
 * references to the consent-fix and empty-preference-fix boolean flags; the client flag and the id
 * long flag are created but not stored.
 */
package unnamed;

import android.net.Uri;

public final class TcfFlags implements FlagInitializer {
    public static final Flag consentFixFlag;
    public static final Flag emptyPrefFixFlag;

    static {
        Uri uri = FlagConfig.contentUri();
        FlagFactory flagFactory = new FlagFactory(uri, true, true);
        consentFixFlag = flagFactory.booleanFlag("measurement.tcf.consent_fix", false);
        flagFactory.booleanFlag("measurement.tcf.client", true);
        emptyPrefFixFlag = flagFactory.booleanFlag("measurement.tcf.empty_pref_fix", true);
        flagFactory.longFlag(0L, "measurement.id.tcf");
    }

    public TcfFlags() {
    }
}
