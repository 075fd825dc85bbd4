/*
 * Runs a six-position pager of five content pages plus a trailing blank page, then hands control
 * to MainActivity. showIfNeeded launches it once on first run. show stores the caller's original
 * action, data and extras, and finishOnboarding rebuilds that intent for MainActivity. Selecting a
 * page updates the skip and next controls, the dot indicator and analytics, and reaching the blank
 * page ends onboarding. On the last content page, the login button either finishes or starts
 * account login, depending on modal mode and whether a synchro account exists.
 */
package cz.obrirel.sbrowser.onboarding;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.obrirel.auth.SznAccountManager;
import cz.obrirel.sbrowser.SbrowserAccountManager;
import cz.obrirel.auth.sharedaccounts.SharedAccount;
import cz.obrirel.sbrowser.LanguageActivity;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OnboardingActivity extends LanguageActivity {

	/**
	 * Set as the MainActivity intent's action, replacing any original action, when the user chose
	 * to log in.
	 */
	public static final String ACTION_SYNCHRO_ACCOUNT_STARTED = "action_synchro_account_started";

	/**
	 * When this flag is true on the incoming intent, showIfNeeded returns false without checking
	 * the first-run flag.
	 */
	private static final String EXTRA_SKIP_ONBOARDING = "extra_skip_onboarding";
	private static final String EXTRA_IS_MODAL = "extra_is_modal";
	private static final String EXTRA_ORIGINAL_ACTION = "extra_original_action";
	private static final String EXTRA_ORIGINAL_DATA = "extra_original_data";
	private static final String EXTRA_ORIGINAL_EXTRAS = "extra_original_extras";

	/**
	 * In modal mode, back on the first page does nothing and finishing always starts MainActivity.
	 * In non-modal mode, back on the first page finishes, and finishing without login only closes
	 * this activity.
	 */
	private boolean isModal = true;
	private Context context;
	private View content;
	private View frame;
	private View footer;
	private ViewPager pager;
	private TextView skipBtn;
	private TextView nextBtn;
	private ImageView nextBtnIcon;
	private View nextContainer;
	private ImageView pagerIndicator;

	private boolean isTablet;

	/**
	 * Positions 0 to 4 are content pages and position 5 is the blank page, so the count must stay
	 * in step with these position fields.
	 */
	private static final int PAGE_COUNT = 6;
	/**
	 * The range checks in the page listener and the adapter assume these positions are in
	 * ascending order.
	 */
	private int welcomePagePos = 0;
	private int emailPagePos = 1;
	private int translatorPagePos = 2;
	private int securityPagePos = 3;
	private int favoritePagePos = 4;
	/**
	 * The blank last page; selecting it calls finishOnboarding(false).
	 */
	private final int dummyPos = 5;

	private final int indicatorWelcome= R.drawable.ic_vector_dots_1;
	private final int indicatorEmail= R.drawable.ic_vector_dots_2;
	private final int indicatorTranslator= R.drawable.ic_vector_dots_3;
	private final int indicatorSecurity= R.drawable.ic_vector_dots_4;
	private final int indicatorFavoriteAndLogin= R.drawable.ic_vector_dots_5;

	/**
	 * Returns true only when it actually launched onboarding.
	 */
	public static boolean showIfNeeded(Context context, PersistentConfig config, Intent originalIntent) {
		boolean skipOnboarding = originalIntent.getBooleanExtra(EXTRA_SKIP_ONBOARDING, false);
		if (skipOnboarding) return false;
		if (config.isFirstRunForOnboarding()) {
			// The first-run flag is cleared before showing, so onboarding is not offered again
			// even if the user leaves it unfinished.
			config.setFirstRunForOnboarding(false);
			show(context, true, originalIntent);
			return true;
		} else {
			return false;
		}
	}

	public static void show(Context context, boolean isModal, Intent originalIntent) {
		Intent intent = new Intent(context, OnboardingActivity.class);
		intent.putExtra(EXTRA_IS_MODAL, isModal);

		// With no original intent nothing is forwarded, and finishOnboarding then starts
		// MainActivity with no action, data or extras.
		if (originalIntent != null) {
			intent.putExtra(EXTRA_ORIGINAL_ACTION, originalIntent.getAction());
			intent.putExtra(EXTRA_ORIGINAL_DATA, originalIntent.getDataString());
			intent.putExtra(EXTRA_ORIGINAL_EXTRAS, originalIntent.getExtras());
		}

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Defaults to false when the extra is missing, which gives non-modal behaviour.
		isModal = getIntent().getBooleanExtra(EXTRA_IS_MODAL, false);
		setContentView(R.layout.onboarding_activity);

		content = findViewById(R.id.onboarding_content);
		frame = findViewById(R.id.onboarding_frame);
		footer = findViewById(R.id.onboarding_footer);
		skipBtn = findViewById(R.id.skip_btn);
		nextBtn = findViewById(R.id.next_btn);
		nextBtnIcon = findViewById(R.id.next_btn_icon);
		nextContainer = findViewById(R.id.next_btn_container);
		pagerIndicator = findViewById(R.id.pager_indicator);

		// A configuration without the bottom bar counts as a tablet; this choice sets the content
		// margins and the images used on tablets.
		isTablet = !ActionBarConfig.getConfig(getResources().getConfiguration()).abUseBottomBar;
		setContentMargin(isTablet);

		Typeface fontBold = TypefaceHelper.get(context, "TriviaSeznam-Bold");
		Typeface fontReg = TypefaceHelper.get(context, "TriviaSeznam");
		skipBtn.setTypeface(fontReg);
		nextBtn.setTypeface(fontReg);


		welcomePagePos = 0;
		emailPagePos = 1;
		translatorPagePos = 2;
		securityPagePos = 3;
		favoritePagePos = 4;

		OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(fontBold, fontReg);
		pager = findViewById(R.id.pager);
		// A limit of six keeps every page instantiated at once, so instantiateItem sets up each
		// page's listeners a single time and they stay attached.
		pager.setOffscreenPageLimit(PAGE_COUNT);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {

				// With the current positions, each range check matches a single page. For example,
				// emailPagePos < pos <= translatorPagePos is true only for pos 2.
				if( pos == welcomePagePos)
				{
					Analytics.logEvent(AnalyticsEvent.ONBOARDING_SCREEN01_SHOW);

					skipBtn.setVisibility(View.VISIBLE);
					nextBtn.setVisibility(View.INVISIBLE);
					nextBtnIcon.setVisibility(View.VISIBLE);
					pagerIndicator.setImageResource(indicatorWelcome);
				}
				else if( pos == emailPagePos)
				{
					Analytics.logEvent(AnalyticsEvent.ONBOARDING_SCREEN02_SHOW);

					skipBtn.setVisibility(View.VISIBLE);
					nextBtn.setVisibility(View.INVISIBLE);
					nextBtnIcon.setVisibility(View.VISIBLE);
					pagerIndicator.setImageResource(indicatorEmail);
				}
				else if( emailPagePos < pos && pos <= translatorPagePos)
				{

					Analytics.logEvent(AnalyticsEvent.ONBOARDING_SCREEN03_SHOW);
					skipBtn.setVisibility(View.VISIBLE);
					nextBtn.setVisibility(View.INVISIBLE);
					nextBtnIcon.setVisibility(View.VISIBLE);
					pagerIndicator.setImageResource(indicatorTranslator);
				}
				else if( translatorPagePos < pos && pos <= securityPagePos)
				{
					Analytics.logEvent(AnalyticsEvent.ONBOARDING_SCREEN04_SHOW);

					skipBtn.setVisibility(View.VISIBLE);
					nextBtn.setVisibility(View.INVISIBLE);
					nextBtnIcon.setVisibility(View.VISIBLE);
					pagerIndicator.setImageResource(indicatorSecurity);
				}
				else if( pos == favoritePagePos )
				{

					Analytics.logEvent(AnalyticsEvent.ONBOARDING_SCREEN05_SHOW);

					skipBtn.setVisibility(View.INVISIBLE);
					// The next control becomes a close button here. Its text button has its own
					// listener, set in the adapter, that finishes onboarding instead of advancing.
					nextBtn.setText(R.string.onboarding_closet_btn);
					nextBtn.setVisibility(View.VISIBLE);
					nextBtnIcon.setVisibility(View.GONE);

					pagerIndicator.setImageResource(indicatorFavoriteAndLogin);
				}
				else if ( pos == dummyPos )
				{
					// The blank page is reached by swiping past or advancing from the last content
					// page, and it ends onboarding without login.
					finishOnboarding(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener does not fire for the page shown at first, so the first screen is logged
		// here, but not again when the activity is recreated from saved state.
		if (savedInstanceState == null) {
			Analytics.logEvent(AnalyticsEvent.ONBOARDING_SCREEN01_SHOW);
		}

		skipBtn.setOnClickListener(view -> {
			// Skip jumps to the last content page rather than ending onboarding.
			pager.setCurrentItem(favoritePagePos);
			Analytics.logEvent(AnalyticsEvent.ONBOARDING_SKIP_CLICK);
		});


		nextContainer.setOnClickListener(view -> {

			int pagePos = pager.getCurrentItem();
			// The maximum position is 5, so advancing from position 4 selects the blank page, and
			// the listener then finishes onboarding.
			int maxPagePos = pager.getAdapter().getCount() - 1;
			if( pagePos < maxPagePos )
			{
				pager.setCurrentItem( pagePos +1, true);
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.onStart(context);

	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the page listener so that no selection event runs after destruction.
		pager.clearOnPageChangeListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		int position = pager.getCurrentItem();
		// Back moves one page back. On the first page, a modal onboarding ignores it and a
		// non-modal one finishes.
		if (position > 0) {
			pager.setCurrentItem(position - 1, true);
		} else if (!isModal) {
			finishOnboarding(false);
		}
	}

	private class OnboardingPagerAdapter extends PagerAdapter {
		private final Typeface fontBold;
		private final Typeface fontRegular;

		public OnboardingPagerAdapter(Typeface fontBold, Typeface fontRegular) {
			this.fontBold = fontBold;
			this.fontRegular = fontRegular;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Each page's view is itself the key object returned by instantiateItem.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages are not inflated here. Each one is looked up by id among the container's
			// existing children, so the activity layout must already contain every page view.
			View pageContent = null;
			if ( position == welcomePagePos)
			{
				pageContent = container.findViewById(R.id.onboarding_page_1);
			}
			else if( position == emailPagePos)
			{
				pageContent = container.findViewById(R.id.onboarding_page_2);
				if(isTablet)
				{
					ImageView image = pageContent.findViewById(R.id.onboarding_image_2);
					image.setImageResource(R.drawable.onboarding_tablet_2);
				}
			}
			else if( emailPagePos < position && position <= translatorPagePos)
			{
				pageContent = container.findViewById(R.id.onboarding_page_3);
				if(isTablet)
				{
					ImageView image = pageContent.findViewById(R.id.onboarding_image_3);
					image.setImageResource(R.drawable.onboarding_tablet_3);
				}
			}
			else if( translatorPagePos < position && position <= securityPagePos)
			{
				pageContent = container.findViewById(R.id.onboarding_page_4);
				if(isTablet)
				{
					ImageView image = pageContent.findViewById(R.id.onboarding_image_4);
					image.setImageResource(R.drawable.onboarding_tablet_4);
				}
			}
			else if( position == favoritePagePos )
			{
				pageContent = container.findViewById(R.id.onboarding_page_5);
				if (isTablet) {
					ImageView image = pageContent.findViewById(R.id.onboarding_image_5);
					image.setImageResource(R.drawable.onboarding_tablet_5);
					TextView subtitle = pageContent.findViewById(R.id.onboarding_subtitle);
					subtitle.setText(R.string.onboarding_subtitle_5_tablet);
				}
				Button btn = pageContent.findViewById(R.id.onboarding_login);

				// A non-modal run with an existing synchro account shows a done button that simply
				// finishes. Otherwise the button starts login through finishOnboarding(true).
				if (!isModal && SynchroAccount.isAccount()) {
					btn.setText(R.string.done);

					btn.setOnClickListener(v -> finishOnboarding(false));
					View btnClose = nextContainer.findViewById(R.id.next_btn);
					btnClose.setOnClickListener(v -> {
						Analytics.logEvent(AnalyticsEvent.ONBOARDING_CLOSE.addParam("logged:", false));

						finishOnboarding(false);
					});
				} else {
					// Single.just evaluates getManager() on the calling thread; only the
					// getSharedAccounts lookup runs on the io scheduler, and the result is
					// delivered on the main thread.
					Single.just(SbrowserAccountManager.getManager(context).getManager())
							.subscribeOn(Schedulers.io())
							.map(SznAccountManager::getSharedAccounts)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(items -> {
								// Only the first shared account is checked. The label changes to
								// continue only if that account was not marked as skipped, and
								// otherwise keeps its layout text.
								if (items.size() > 0) {
									SharedAccount account = items.get(0);
									PersistentConfig persistentConfig = PersistentConfig.getInstance(context);
									boolean skipped = persistentConfig.isSharedAccountSkipped(account);
									if (!skipped) {
										btn.setText(R.string.continue_label);
									}
								}
							}, throwable -> Timber.e(throwable, "Shared account login failed."));

					btn.setOnClickListener(v -> {
						Analytics.logEvent(AnalyticsEvent.LOGIN_START);

						finishOnboarding(true);
					});

					View btnClose = nextContainer.findViewById(R.id.next_btn);
					btnClose.setOnClickListener(v -> {
						// Closing from the last page logs the close event with the "logged:"
						// parameter set to false.
						Analytics.logEvent(AnalyticsEvent.ONBOARDING_CLOSE.addParam("logged:", false));
						finishOnboarding(false);
					});
				}
			}
			else if ( position == dummyPos )
			{
				pageContent = container.findViewById(R.id.page_dummy);

			}

			// The blank page has no title, so it gets no fonts and no tap handler. Tapping a
			// content page acts like pressing the next control.
			TextView title = pageContent.findViewById(R.id.onboarding_title);
			if (title != null) {
				title.setTypeface(fontBold);
				TextView subtitle = pageContent.findViewById(R.id.onboarding_subtitle);
				subtitle.setTypeface(fontRegular);

				pageContent.setOnClickListener(new SmartOnClickListener() {
					@Override
					public void onSmartClick(View view) {
						nextContainer.performClick();
					}
				});
			}
			return pageContent;
		}
	}

	public void finishOnboarding(boolean synchro) {
		// The progress dialog is shown before finish().
		Utils.showProgressDialog(context, null, getString(R.string.wait));
		String originalAction = getIntent().getStringExtra(EXTRA_ORIGINAL_ACTION);
		String originalData = getIntent().getStringExtra(EXTRA_ORIGINAL_DATA);
		Bundle extras = getIntent().getBundleExtra(EXTRA_ORIGINAL_EXTRAS);

		Intent nextIntent = new Intent(this, MainActivity.class);
		// The original action, data and extras are each copied to the intent only if they were
		// forwarded.
		if (originalAction != null) {
			nextIntent.setAction(originalAction);
		}
		if (originalData != null) {
			nextIntent.setData(Uri.parse(originalData));
		}
		if (extras != null) {
			nextIntent.putExtras(extras);
		}

		// Choosing login always starts MainActivity with the synchro action. Without login, only a
		// modal run starts it; a non-modal run just finishes and returns to whatever launched it.
		if (synchro) {
			nextIntent.setAction(ACTION_SYNCHRO_ACCOUNT_STARTED);
			startActivity(nextIntent);
		} else if (isModal) {
			startActivity(nextIntent);
		}
		finish();
	}

	private void setContentMargin(boolean isTablet) {

		// Margins are applied only on tablets; phones keep the layout's own values.
		if( !isTablet) return;

		ViewUtils.isLandscape(context);
		float portraitMarginPercentage = 0.2F;


		// The margin comes from the portrait width with a factor of 0.2 and is applied to all four
		// sides. The same params object is then assigned to both the content view and the frame.
		int marginPercentage = ViewUtils.getPercentageOfPortraitWidth(context, portraitMarginPercentage);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)content.getLayoutParams();
		params.setMargins(marginPercentage, marginPercentage, marginPercentage, marginPercentage);
		content.setLayoutParams(params);
		frame.setLayoutParams(params);
	}
}
