/*
 * Drives a slide-in banner view that promotes another app. The constructor finds the child views
 * and wires the close and action buttons. Callers then set the content and either an install
 * package, which starts an async rating load, or an open target (a component or a ready intent),
 * and call show or hide. isAppInstalled chooses between open and install mode. hasRating and
 * showAfterRating hold back a show until the rating arrives. animationPending blocks overlapping
 * show and hide calls.
 */
package cz.obrirel.sbrowser.banner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.helper.EndAnimationListenerAdapter;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

/**
 * Controls an app promotion banner in the browser UI.
 */

public class BannerHandler {

    /**
     * Called after the close button starts hiding the banner.
     */
    public interface OnBannerCloseListener {
        void onBannerClosed();
    }

    /**
     * Passed to the rating loader.
     */
    private final PersistentConfig config;

    private final View bannerLayout;
    private final ImageView iconView;
    private final TextView appNameView;
    private final TextView appAuthorView;
    private final View appRatingLayout;
    private final View appRating;
    private final TextView appPriceView;
    private final Button actionBtn;

    private OnBannerCloseListener closeListener = null;

    /**
     * The open target is either openIntent or the package, activity, action and data fields. Each
     * setter clears the form it does not use.
     */
    private Intent openIntent = null;
    private String packageName = null;
    private String activityName = null;
    private String intentAction = null;
    private Uri intentData = null;
    /**
     * Set by the setters, not by checking the device.
     */
    private boolean isAppInstalled = false;
    /**
     * True while a slide animation runs. show and hide return early while it is set.
     */
    private boolean animationPending = false;
    /**
     * Becomes true once a rating result or failure has been applied. After that, install-mode
     * banners may show and no further load starts.
     */
    private boolean hasRating = false;
    /**
     * Records a show request made before the rating arrived. setRating consumes it and hide clears
     * it.
     */
    private boolean showAfterRating = false;

    public BannerHandler(Activity activity, int bannerLayoutId) {
        this(activity.findViewById(bannerLayoutId));
    }

    public BannerHandler(View mainView, int bannerLayoutId) {
        this(mainView.findViewById(bannerLayoutId));
    }

    /**
     * The layout must contain close_btn and action_btn, otherwise setting their listeners throws
     * NullPointerException.
     */
    private BannerHandler(View bannerLayout) {
        this.config = PersistentConfig.getInstance(bannerLayout.getContext());

        this.bannerLayout = bannerLayout;

        View closeBtn = bannerLayout.findViewById(R.id.close_btn);
        iconView = (ImageView) bannerLayout.findViewById(R.id.icon);
        appNameView = (TextView) bannerLayout.findViewById(R.id.app_name);
        appAuthorView = (TextView) bannerLayout.findViewById(R.id.app_author);
        appRatingLayout = bannerLayout.findViewById(R.id.app_rating_layout);
        appRating = bannerLayout.findViewById(R.id.app_rating);
        appPriceView = (TextView) bannerLayout.findViewById(R.id.app_price);
        actionBtn = (Button) bannerLayout.findViewById(R.id.action_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerHandler.this.handleCloseClick(v);
            }
        });

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerHandler.this.handleActionClick(v);
            }
        });
    }

    /**
     * In open mode the rating and price rows are hidden and the button reads "open". In install
     * mode they are shown and it reads "install".
     */
    private void initGui() {
        if (this.isAppInstalled) {
            appRatingLayout.setVisibility(View.GONE);
            appPriceView.setVisibility(View.GONE);
            actionBtn.setText(R.string.open);
        } else {
            appRatingLayout.setVisibility(View.VISIBLE);
            appPriceView.setVisibility(View.VISIBLE);
            actionBtn.setText(R.string.install);
        }
    }

    private void handleCloseClick(View view) {
        // Stops any running slide and clears the pending flag, so the hide below is not skipped as
        // busy.
        this.bannerLayout.clearAnimation();
        this.animationPending = false;
        this.hide(true);

        if (this.closeListener != null) {
            this.closeListener.onBannerClosed();
        }
    }

    private void handleActionClick(View view) {
        Context context = this.bannerLayout.getContext();

        Intent intent = null;
        // Open mode applies when the app is marked installed or no package is known. A ready
        // intent is preferred; otherwise an explicit component intent is built. If neither is
        // available, the click does nothing.
        if (this.isAppInstalled || this.packageName == null) {
            intent = this.openIntent;
            if (intent == null) {
                if (this.packageName == null || this.activityName == null) {
                    return;
                }

                intent = new Intent();
                intent.setComponent(new ComponentName(this.packageName, this.activityName));
                if (this.intentAction != null) {
                    intent.setAction(this.intentAction);
                }
                if (this.intentData != null) {
                    intent.setData(this.intentData);
                }
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + this.packageName));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.application_not_found_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Failures also mark the rating as received, so a deferred show can proceed.
     */
    private void setRating(double rating) {
        this.hasRating = true;
        if (rating < 0.0) {
            appRatingLayout.setVisibility(View.GONE);
        } else {
            Context context = this.bannerLayout.getContext();
            int width = context.getResources().getDimensionPixelSize(R.dimen.banner_rating_width);
            // The bar is scaled to the rating out of 5, e.g. a 100 px full width at rating 3.7
            // gives round(74.0) = 74 px. The view's layout params must be FrameLayout params.
            width = (int) Math.round(width * (rating / 5.0));

            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this.appRating.getLayoutParams();
            fl.width = width;
            this.appRating.setLayoutParams(fl);
        }

        // A show that was waiting for the rating now runs, animated.
        if (this.showAfterRating) {
            this.showAfterRating = false;
            show(true);
        }
    }

    public void hide(boolean animated) {
        // Dropping a deferred show means a rating that arrives later will not reopen the banner.
        this.showAfterRating = false;

        // A hidden banner, or one mid-animation, is left as it is.
        if (!this.isShown() || this.animationPending) {
            return;
        } else if (!animated) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        // The banner slides up and becomes GONE only when the animation ends.
        this.animationPending = true;
        Context context = this.bannerLayout.getContext();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_to_top);
        anim.setAnimationListener(new EndAnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                BannerHandler.this.bannerLayout.setVisibility(View.GONE);
                BannerHandler.this.animationPending = false;
            }
        });

        this.bannerLayout.startAnimation(anim);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE is treated as hidden.
     */
    public boolean isShown() {
        return this.bannerLayout.getVisibility() == View.VISIBLE;
    }

    public void setAppAuthor(int text) {
        this.appAuthorView.setText(text);
    }

    public void setAppName(int text) {
        this.appNameView.setText(text);
    }

    public void setIcon(int resource) {
        this.iconView.setImageResource(resource);
    }

    /**
     * Switches to install mode and clears every open target. A rating load starts only while no
     * rating has been received yet.
     */
    public void setInstallPackage(final String packageName) {
        this.packageName = packageName;
        this.isAppInstalled = false;
        initGui();

        this.activityName = null;
        this.intentAction = null;
        this.intentData = null;
        this.openIntent = null;

        if (!this.hasRating) {
            ReturnListener<Double> handler = new ReturnListener<Double>() {
                @Override
                public void onError(Exception ex) {
                    // A failed load is logged and applied as -1, which hides the rating row but
                    // still releases a deferred show.
                    Analytics.logNonFatalException(ex);
                    BannerHandler.this.setRating(-1.0);
                }

                @Override
                public void onReturn(Double result) {
                    BannerHandler.this.setRating(result);
                }
            };

            ThrowingFunction<Double> task = new ThrowingFunction<Double>() {
                @Override
                public Double invokeOrThrow() throws Exception {
                    // Uses the final parameter rather than the field, so a later setter cannot
                    // change which package is rated.
                    return RatingLoader.load(packageName, BannerHandler.this.config);
                }
            };

            Async.INSTANCE.runAsync(task, handler);
        }
    }

    public void setOnBannerCloseListener(OnBannerCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Switches to open mode with an explicit component. openIntent is cleared so the action click
     * builds the component intent.
     */
    public void setOpenAppComponent(String packageName, String activityName, String intentAction, Uri intentData, boolean intentIsActivity) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.intentAction = intentAction;
        this.intentData = intentData;
        this.isAppInstalled = true;
        initGui();

        this.openIntent = null;
    }

    /**
     * Switches to open mode with a ready intent and clears the component fields, so the action
     * click uses this intent as given.
     */
    public void setOpenIntent(Intent openIntent) {
        this.openIntent = openIntent;
        this.isAppInstalled = true;
        initGui();

        this.packageName = null;
        this.activityName = null;
        this.intentAction = null;
        this.intentData = null;
    }

    /**
     * Nothing happens if the banner is already visible or animating. In install mode without a
     * rating, the show is deferred until setRating.
     */
    public void show(boolean animated) {
        if (this.isShown() || this.animationPending) {
            return;
        } else if (!this.isAppInstalled && !this.hasRating) {
            this.showAfterRating = true;
            return;
        }
        // The banner is made visible before the slide starts. animationPending stays set until the
        // slide-in ends.
        this.bannerLayout.setVisibility(View.VISIBLE);

        if (animated) {
            this.animationPending = true;
            Context context = this.bannerLayout.getContext();
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_from_top);
            anim.setAnimationListener(new EndAnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    BannerHandler.this.animationPending = false;
                }
            });

            this.bannerLayout.startAnimation(anim);
        }
    }
}
