/*
 * When the instance ID token is refreshed, this queues a registration refresh that discards the
 * stored token and re-registers.
 */
package cz.obrirel.sbrowser.synchro.email.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class EmailInstanceIDListenerService extends InstanceIDListenerService {

	@Override
	public void onTokenRefresh() {
		EmailGcmRegistrationService.refreshRegistration(this);
	}

}
