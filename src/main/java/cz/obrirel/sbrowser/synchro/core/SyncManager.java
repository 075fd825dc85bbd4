package cz.obrirel.sbrowser.synchro.core;

import cz.obrirel.auth.SznUser;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * T fixes which SyncConfig subtype requestSync and requestFullSync accept for an implementation.
 */
public interface SyncManager<T extends SyncConfig> {

    /**
     * Odhlasi uzivatele.
     */
    void logout();

    void login(SznUser user, boolean remember);

    /**
     * Zjisti, jestli je sync povolena.
     */
    boolean isEnabled();

    /**
     * Povoleni synchronizace.
     */
    Completable enable(boolean enabled);

    /**
     * Requests sync with specified config.
     */
    Single<Boolean> requestSync(T config);

    /**
     * Requests full sync with specified config.
     */
    Single<Boolean> requestFullSync(T config);


    /**
     * Spusti synchronizaci dat se serverem.
     */

    void sync();
    void fullSync();
    void onDestroy();
}
