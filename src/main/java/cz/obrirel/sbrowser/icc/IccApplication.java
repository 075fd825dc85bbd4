package cz.obrirel.sbrowser.icc;

import android.app.Application;

/**
 * IccApplication je základní třída aplikace, kterou je třeba použít
 * pro možnost přístupu k ICC v celé aplikaci.
 */
public class IccApplication extends Application {

    /**
     * Správce Inter-Component Communication.
     */
    public static Icc icc = Icc.getInstance();
}
