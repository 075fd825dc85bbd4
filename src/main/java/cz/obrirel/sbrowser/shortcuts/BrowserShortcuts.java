/*
 * Rebuilds the launcher's dynamic shortcuts from the user's speed navigation items. It clears the
 * existing shortcuts, then takes the first emitted speed navigation config and loads its items on
 * the io scheduler. The chain drops items whose domain is empty or is one of three listed domains,
 * keeps up to three, and loads each logo with Glide, falling back to a placeholder icon. The
 * resulting shortcuts are installed only if the list is non-empty. updateSpeedNavShortcuts returns
 * before the loading finishes; errors in the chain are ignored, and exceptions thrown while
 * setting it up are logged.
 */
package cz.obrirel.sbrowser.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SharedPrefSpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationRepositoryImpl;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.List;
import java.util.Locale;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfig;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

public class BrowserShortcuts {

	/**
	 * Upper bound on how many shortcuts are passed to setDynamicShortcuts.
	 */
	private static final int MAX_DYNAMIC_ITEMS = 3;

	public static void updateSpeedNavShortcuts(Context context) {
		try {
			ShortcutManager manager = context.getSystemService(ShortcutManager.class);
			if (manager != null) {
				// Removal happens before the asynchronous load, so if the chain fails or yields
				// nothing, no dynamic shortcuts remain.
				manager.removeAllDynamicShortcuts();
				SpeedNavigationRepositoryImpl repository = new SpeedNavigationRepositoryImpl(UserProvider.getUserProvider(context));
				Observable<SpeedNavigationConfig> config = new SharedPrefSpeedNavigationConfigInteractor(Application.getAppContext(),
						Application.getGson(), true).getConfig();
				// load the speed navigation items of the first config and emit them one by one
				config.firstOrError()
						.observeOn(Schedulers.io())
						.flatMapObservable(repository::getItems)
						.flatMap(Observable::fromIterable)
						.filter(BrowserShortcuts::filterEmailAndSeznam)
						.take(MAX_DYNAMIC_ITEMS)
						.flatMap(item -> Observable.defer(() -> createSpeedNavShortcut(context, item))
								.onErrorReturn(e -> createShortcut(item, null, context)))
						.toList()
						.subscribe(
								list -> applyDynamicShortcuts(manager, list),
								error -> {
									// errors are ignored
								});
				return;
			}
		} catch (Throwable e) {
			// logNonFatalException takes an Exception, so other Throwables such as Errors are
			// dropped without logging.
			if (e instanceof Exception) {
				Analytics.logNonFatalException((Exception)e);
			}
		}
	}

	private static void applyDynamicShortcuts(ShortcutManager manager, List<ShortcutInfo> shorts) {
		// An empty list leaves the cleared state in place.
		if (!shorts.isEmpty()) {
			manager.setDynamicShortcuts(shorts);
		}
	}

	/**
	 * submit().get() blocks the calling thread until the bitmap is ready or throws; here that
	 * thread is the io scheduler's.
	 */
	private static ObservableSource<ShortcutInfo> createSpeedNavShortcut(Context context, SpeedNavigationItem item) throws Exception {
		return Observable.just(createShortcut(item, (Bitmap) Glide.with(context)
				.asBitmap()
				.load(item.url)
				.submit()
				.get(), context));
	}

	private static ShortcutInfo createShortcut(SpeedNavigationItem item, Bitmap logo, Context context) {
		String title = Utils.capitalizeFirstKeepTheRest(item.title);
		String labelShort = context.getString(R.string.shortcut_rv_label_short, title);
		String labelLong = context.getString(R.string.shortcut_rv_label_long, title);

		Icon icon;
		// A recycled bitmap cannot be drawn, so it gets the placeholder just like a missing logo.
		if (logo == null || logo.isRecycled()) {
			icon = Icon.createWithResource(context, R.drawable.ic_image_placeholder);
		} else {
			icon = Icon.createWithBitmap(logo);
		}

		Intent intent;
		intent = new Intent(context, MainActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(item.url));
		// The id is derived from the URL, so two items with the same URL produce the same shortcut
		// id.
		return new ShortcutInfo.Builder(context, "rv_" + item.url)
				.setShortLabel(labelShort)
				.setLongLabel(labelLong)
				.setIcon(icon)
				.setIntent(intent)
				.build();
	}

	private static boolean filterEmailAndSeznam(SpeedNavigationItem item) {
		String domain = Utils.urlToDomain(item.url, false);
		// Domains are lowercased with Locale.US and compared exactly, so "Email.CZ" is filtered
		// out, while a domain that merely ends in one of these names passes.
		return !TextUtils.isEmpty(domain)
				&& !"obrirel.cz".equals(domain.toLowerCase(Locale.US))
				&& !"email.cz".equals(domain.toLowerCase(Locale.US))
				&& !"email.obrirel.cz".equals(domain.toLowerCase(Locale.US));
	}

}
