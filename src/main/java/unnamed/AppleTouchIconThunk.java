/*
 * Delays one of four AppleTouchIconModelLoader probes for a URL until invoke runs, with the probe
 * picked by kind. Both constructors fill the same fields and differ only in the order of their
 * parameters.
 */
package unnamed;

import cz.obrirel.sbrowser.glide.AppleTouchIconModelLoader;

import kotlin.jvm.functions.Function0;

public final class AppleTouchIconThunk implements Function0 {

	public final AppleTouchIconModelLoader loader;
	public final String url;
	public final AppleTouchIconModelLoader fallbackLoader;
	/**
	 * 0 selects probeModelUrl, 1 selects probeAppleTouchIcon, 2 selects probeFavicon, and any
	 * other value selects probeIconatorApi.
	 */
	public final int kind;

	public AppleTouchIconThunk(
		AppleTouchIconModelLoader loader,
		String url,
		AppleTouchIconModelLoader fallbackLoader,
		int kind
	) {
		this.kind = kind;
		this.loader = loader;
		this.url = url;
		this.fallbackLoader = fallbackLoader;
	}

	public AppleTouchIconThunk(
		String url,
		AppleTouchIconModelLoader loader,
		AppleTouchIconModelLoader fallbackLoader,
		int kind
	) {
		this.kind = kind;
		this.url = url;
		this.loader = loader;
		this.fallbackLoader = fallbackLoader;
	}

	@Override
	public Object invoke() {
		switch (kind) {
			case 0:
				// The probe's result is returned as is.
				return AppleTouchIconModelLoader.probeModelUrl(loader, url, fallbackLoader);
			case 1:
				return AppleTouchIconModelLoader.probeAppleTouchIcon(loader, url, fallbackLoader);
			case 2:
				return AppleTouchIconModelLoader.probeFavicon(loader, url, fallbackLoader);
			default:
				return AppleTouchIconModelLoader.probeIconatorApi(loader, url, fallbackLoader);
		}
	}
}
