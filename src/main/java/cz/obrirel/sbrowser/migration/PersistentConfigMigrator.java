package cz.obrirel.sbrowser.migration;

import android.support.annotation.NonNull;

import cz.obrirel.sbrowser.persistance.PersistentConfig;

public class PersistentConfigMigrator {
    private PersistentConfig config;

    /**
     * Each migration checks its own flag first, so calling this more than once changes nothing
     * further.
     */
    public static void migrate(@NonNull PersistentConfig config) {
        PersistentConfigMigrator migrator = new PersistentConfigMigrator(config);
        migrator.migrateSessionCookies();
        migrator.migrateKrastyPromoShows();
    }

    PersistentConfigMigrator(@NonNull PersistentConfig config) {
        this.config = config;
    }

    private void migrateSessionCookies() {
        // The flag is cleared together with the cookie reset, so the reset happens only on the
        // first run.
        if (config.isFirstRunForV4_0_3()) {
            config.setFirstRunForV4_0_3(false);
            config.setSessionCookie("");
        }
    }

    /**
     * Moves promo shows from the old promo feed IDs to the new ones.
     * <p>
     * New IDs are {@code "firmy"} and {@code "zpravy"}.<br>
     * Old IDs are {@code "1"} and {@code "2"}.
     */
    void migrateKrastyPromoShows() {
        // The old ID is cleared before the new one is set. A later run finds no old ID and does
        // nothing.
        if (config.wasKrastyPromoShown("1")) {
            config.clearKrastyPromoShown("1");
            config.setKrastyPromoShown("firmy");
        }
        if (config.wasKrastyPromoShown("2")) {
            config.clearKrastyPromoShown("2");
            config.setKrastyPromoShown("zpravy");
        }
    }
}
