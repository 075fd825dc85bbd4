/*
 * Defines the two homepage header variants. Each immutable preset pairs a layout with a height and
 * a bottom space in dp, and works out their pixel sizes once, when the class loads. getConfig
 * picks a preset from the smallest screen width and the orientation.
 */
package cz.obrirel.sbrowser.homepage;

import android.content.res.Configuration;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.ViewUtils;

public class HhpHeaderConfig {

	public static final int HEADER_SEARCH_VIEW_SIZE_DP = 56;
	public static final int SEARCH_VIEW_TEXT_MARGIN_LEFT_DP = 13;

	public static final HhpHeaderConfig PHONE = new HhpHeaderConfig(
			R.layout.hhp_header_phone, (int) (149 + 0.5f), 16, false);

	public static final HhpHeaderConfig TABLET = new HhpHeaderConfig(
			R.layout.hhp_header_tablet, 182, 0, true);

	public final int layoutResId;

	public final int heightDp;

	public final int heightPx;

	public final int bottomSpaceDp;

	public final int bottomSpacePx;

	public final boolean isTablet;

	/**
	 * Pixel sizes are converted through the application context when the constants are built, so
	 * that context must be available the first time this class is loaded.
	 */
	private HhpHeaderConfig(int layoutResId, int heightDp, int bottomSpaceDp, boolean isTablet) {
		this.layoutResId = layoutResId;
		this.heightDp = heightDp;
		this.bottomSpaceDp = bottomSpaceDp;
		this.isTablet = isTablet;

		this.heightPx = ViewUtils.convetrDpToPx(Application.getAppContext(), heightDp);
		this.bottomSpacePx = ViewUtils.convetrDpToPx(Application.getAppContext(), bottomSpaceDp);
	}

	/**
	 * For example, a smallestScreenWidthDp of 800 gives TABLET; 600 gives PHONE in portrait and
	 * TABLET in landscape; 400 always gives PHONE.
	 */
	public static HhpHeaderConfig getConfig(Configuration resourcesConfig) {
		int widthDp = resourcesConfig.smallestScreenWidthDp;

		if (widthDp >= 720) {
			return TABLET; //XLarge size uses same header as Large
		} else if (widthDp >= 600) {
			return resourcesConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? PHONE : TABLET;
		} else {
			return PHONE;
		}
	}
}
