/*
 * Turns a two-argument function call into a call to one of two static AboutCookiesActivity
 * methods, picked by a selector fixed at construction. The six values captured by the constructor
 * are passed on unchanged, followed by the composer handle and integer given to invoke.
 */
package unnamed;

import cz.obrirel.sbrowser.preferences.AboutCookiesActivity;

import kotlin.jvm.functions.Function2;

public final class AboutCookiesInvoker implements Function2 {

	/**
	 * Picks the target in invoke: 0 calls contentWithModifier, and any other value calls
	 * filteredContentRow.
	 */
	public final int selector;

	public final AboutCookiesActivity activity;
	public final Modifier2 source;
	public final NavigationState callback;
	public final AboutCookiesActivity.VM viewModel;
	public final LaunchScope preference;
	public final int index;

	public AboutCookiesInvoker(AboutCookiesActivity activity, Modifier2 source, NavigationState callback, AboutCookiesActivity.VM viewModel, LaunchScope preference, int index, int selector) {
		this.selector = selector;
		this.activity = activity;
		this.source = source;
		this.callback = callback;
		this.viewModel = viewModel;
		this.preference = preference;
		this.index = index;
	}

	@Override
	public Object invoke(Object p1, Object p2) {
		switch (selector) {
			case 0: {
				ComposerHandle composer = (ComposerHandle) p1;
				// The second argument must be a boxed Integer, because a null or any other type
				// fails at this unboxing cast.
				int i = (Integer) p2;
				return AboutCookiesActivity.contentWithModifier(
						activity,
						source,
						callback,
						viewModel,
						preference,
						index,
						composer,
						i
				);
			}
			default: {
				ComposerHandle composer = (ComposerHandle) p1;
				int i = (Integer) p2;
				return AboutCookiesActivity.filteredContentRow(
						activity,
						source,
						callback,
						viewModel,
						preference,
						index,
						composer,
						i
				);
			}
		}
	}
}
