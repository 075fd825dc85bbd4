/*
 * Wraps registration so the "registered on server" flag is false while an attempt runs, and true
 * only after the registrar reports success; otherwise enablePush throws.
 */
package cz.obrirel.sbrowser.synchro.email.pushserver;

import android.content.Context;

import cz.obrirel.sbrowser.persistance.PersistentConfig;

public class EmailPushManager {

	public static void enablePush( Context context ) throws Exception {
		PersistentConfig config = PersistentConfig.getInstance(context);

		config.setGCMRegisteredOnServer( false );

		if( !EmailPushRegistrar.register() ) {
			throw new Exception();
		}

		config.setGCMRegisteredOnServer( true );
	}

	public static void disablePush( Context context ) {
	}
}
