/*
 * Returns a new StandardWebUrlHandler for the given context on each call; nothing is cached.
 */
package cz.obrirel.auth.dimodule;

import android.content.Context;

import cz.obrirel.auth.app.web.IWebUrlHandler;
import cz.obrirel.auth.app.web.StandardWebUrlHandler;

public class ActivityComponents {

    public static IWebUrlHandler provideWebUrlHandler(Context context) {
        return new StandardWebUrlHandler(context);
    }
}
