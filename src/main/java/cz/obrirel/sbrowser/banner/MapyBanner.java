/*
 * A preset banner: both constructors let the base class bind the layout, then fill the icon, app
 * name and author from fixed resources. Callers still choose the install or open target.
 */
package cz.obrirel.sbrowser.banner;

import android.app.Activity;
import android.view.View;

import cz.obrirel.sbrowser.R;

/**
 * Banner promoting the maps application.
 */
public class MapyBanner extends BannerHandler {

    public MapyBanner(Activity activity, int bannerLayoutId) {
        super(activity, bannerLayoutId);

        init();
    }

    public MapyBanner(View mainView, int bannerLayoutId) {
        super(mainView, bannerLayoutId);

        init();
    }

    private void init() {
        this.setIcon(R.drawable.ic_app_mapy);
        this.setAppName(R.string.mapy_cz_app_name);
        this.setAppAuthor(R.string.mapy_cz_app_author);
    }

}
