package cz.obrirel.sbrowser.promo;

import android.content.Context;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffData;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.user.UserProvider;

public class PromoUtils {

	public static boolean shouldWeShowPromo(Context context, HandoffData hpWebEntry) {
		PersistentConfig config = PersistentConfig.getInstance(context);
		long promoPolicy = config.wasPromoHandled();
		// Nezobrazovat promo za dobu nez tydne od instalace prohlizece
		if (promoPolicy == 0L || !Utils.isExpired(Utils.getFirstInstallTime(context), 604800000L)) {
			return false;
		}

		// Rucni kontrola, ze na hp neni aktivni desktopova verze
		if (hpWebEntry.isDesktopPresented()) {
			// Storing 0 makes every later call stop at the first check.
			config.setPromoHandled(0L);
			return false;
		}

		// Muze se zobrazit promo pokud je uzivatel prihlaseny
		if (UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser() == null) {
			return false;
		}


		// Unless the policy is -1, it is a timestamp, and the promo waits 5,184,000,000 ms (60
		// days) after it.
		if (promoPolicy != -1 & !Utils.isExpired(promoPolicy, 5184000000L)) { // ~ 2 months
			return false;
		}

		// Runs once after the 60 days: the displayed flag is reset and displayedAgain blocks a
		// second reset.
		if (promoPolicy != -1 & Utils.isExpired(promoPolicy, 5184000000L) && !config
				.wasPromoDisplayedAgain()) {
			config.setPromoDisplayed(false);
			config.setPromoDisplayedAgain(true);
		}

		return true;
	}
}
