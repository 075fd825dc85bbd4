/*
 * Shows one of four purchase info pages, chosen by the InfoType stored in the fragment arguments,
 * inside a purchase flow. startPurchaseInfoFragment adds it under TAG to a container and the back
 * stack, or shows the instance already added. onCreateView binds the views, then onViewCreated
 * reads the type and sets texts, cancel visibility and click handlers. The action button may pop
 * the page or report a login start, then passes the type to a weakly held listener. The cancel
 * button calls the activity-scoped BillingViewModel; both listeners are set by the caller on the
 * returned fragment.
 */
package cz.obrirel.inapppurchase.offer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import cz.obrirel.inapppurchase.R;
import cz.obrirel.inapppurchase.analytics.IPurchaseAnalytics;
import cz.obrirel.inapppurchase.billing.BillingViewModel;

import java.lang.ref.WeakReference;


public class PurchaseInfoFragment extends Fragment {

    /**
     * Serves as both the fragment tag and the back stack entry name, which lets
     * startPurchaseInfoFragment find an instance that is already added.
     */
    public static final String TAG = PurchaseInfoFragment.class.getName();

    private static final String KEY_TYPE = "key_type";

    private TextView titleText;
    private TextView subtitleText;
    private Button reloginButton;
    private TextView cancelButton;
    private Toolbar toolbar;
    /**
     * Weak, so this fragment does not keep the listener alive; null until setListener is called
     * and again after onDestroy.
     */
    private WeakReference<IPurchaseInfoFragment> listenerWeakRef;
    /**
     * Only a default until onViewCreated replaces it with the type from the arguments.
     */
    private InfoType type = InfoType.THANKS;

    private BillingViewModel billingViewModel;
    /**
     * Null until setAnalyticsListener is called, and the LOGIN click and the ALREADY_* page setup
     * call get() on it without a null check, so it must be set before those run.
     */
    private WeakReference<IPurchaseAnalytics> listenerAnalytics;

    /**
     * Each variant fixes the title, subtitle and button text resources and whether the cancel
     * button shows; only ALREADY_PREMIUM shows it, and ALREADY_OWNED reuses the ALREADY_PREMIUM
     * button text.
     */
    public enum InfoType {
        ALREADY_PREMIUM(
                R.string.purchase_already_premium_warning_title,
                R.string.purchase_already_premium_warning_subtitle,
                R.string.purchase_already_premium_warning_button,
                true
        ),
        ALREADY_OWNED(
                R.string.purchase_already_owned_warning_title,
                R.string.purchase_already_owned_warning_subtitle,
                R.string.purchase_already_premium_warning_button,
                false
        ),
        THANKS(
                R.string.purchase_thanks_title,
                R.string.purchase_thanks_subtitle,
                R.string.purchase_thanks_button,
                false
        ),
        LOGIN(
                R.string.purchase_login_headline,
                R.string.purchase_login_message,
                R.string.purchase_login_button,
                false
        );

        public final int titleResId;
        public final int subtitleResId;
        public final int buttonTextId;
        public final boolean showCancelPurchaseButton;

        InfoType(int titleResId, int subtitleResId, int buttonTextId, boolean showCancelPurchaseButton) {
            this.titleResId = titleResId;
            this.subtitleResId = subtitleResId;
            this.buttonTextId = buttonTextId;
            this.showCancelPurchaseButton = showCancelPurchaseButton;
        }
    }

    /**
     * Null when no listener was set or its referent was collected, so every caller checks before
     * use.
     */
    private IPurchaseInfoFragment getListenerSafely() {
        return listenerWeakRef == null ? null : listenerWeakRef.get();
    }

    private void onBackClick(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * For THANKS the page pops itself first, and the listener is then notified for every type,
     * including THANKS and LOGIN.
     */
    private void onActionButtonClick(View view) {
        if (type == InfoType.THANKS) {
            getParentFragmentManager().popBackStack();
        } else if (type == InfoType.LOGIN && listenerAnalytics.get() != null) {
            listenerAnalytics.get().onLoginStart("login-start", "premium");
        }
        if (getListenerSafely() != null) {
            getListenerSafely().onActionButtonClicked(type);
        }
    }

    /**
     * billingViewModel is assigned in onActivityCreated, which runs before the user can tap this
     * button.
     */
    private void onCancelClick(View view) {
        billingViewModel.openPlayStoreSubscriptions("premium_subscription_yearly");
    }

    /**
     * The type travels as a Serializable argument, so it is still there when the system recreates
     * the fragment.
     */
    private static PurchaseInfoFragment newInstance(InfoType type) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, type);
        PurchaseInfoFragment fragment = new PurchaseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When an instance is already added under TAG it is only shown and keeps the type it was
     * created with. For example, asking for THANKS while a LOGIN page is added shows the LOGIN
     * page. commitAllowingStateLoss lets this run after state is saved, but the transaction may
     * then be lost on restore.
     */
    public static PurchaseInfoFragment startPurchaseInfoFragment(FragmentManager fm,
                                                                 InfoType type,
                                                                 int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(
                R.anim.purchase_slide_in_right, R.anim.purchase_slide_out_right,
                R.anim.purchase_slide_out_right, R.anim.purchase_slide_in_left);
        PurchaseInfoFragment fragment = (PurchaseInfoFragment) fm.findFragmentByTag(TAG);
        if (fragment == null || !fragment.isAdded()) {
            fragment = PurchaseInfoFragment.newInstance(type);
            ft.addToBackStack(TAG);
            ft.add(containerId, fragment, TAG);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so other fragments in the same activity share this instance.
        billingViewModel = new ViewModelProvider(getActivity()).get(BillingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_purchase_info, container, false);

        toolbar = view.findViewById(R.id.purchase_info_toolbar);
        titleText = view.findViewById(R.id.purchase_info_title);
        subtitleText = view.findViewById(R.id.purchase_info_subtitle);
        reloginButton = view.findViewById(R.id.purchase_info_relogin_btn);
        cancelButton = view.findViewById(R.id.purchase_info_cancel_btn);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the action listener is cleared here; the analytics reference stays as it was.
        if (listenerWeakRef != null) {
            listenerWeakRef.clear();
        }
        listenerWeakRef = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Non-null only for instances made through newInstance; any other construction has no
        // arguments here.
        type = (InfoType) getArguments().getSerializable(KEY_TYPE);

        toolbar.setTitle(R.string.purchase_premium);

        toolbar.setNavigationIcon(R.drawable.purchase_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));

        // True only for ALREADY_PREMIUM; the other types hide the cancel button with GONE, so it
        // takes no space.
        boolean showCancel = type.showCancelPurchaseButton ? true : false;
        int cancelVisibility = showCancel ? View.VISIBLE : View.GONE;

        titleText.setText(type.titleResId);
        subtitleText.setText(type.subtitleResId);

        cancelButton.setVisibility(cancelVisibility);

        reloginButton.setText(type.buttonTextId);
        reloginButton.setOnClickListener(v -> onActionButtonClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // Runs on every view creation, so a recreated page reports the collision event again.
        if (type == InfoType.ALREADY_OWNED || type == InfoType.ALREADY_PREMIUM) {
            if (listenerAnalytics.get() != null) {
                listenerAnalytics.get().onPremiumCollisionDialogShow("premiumCollision-dialog-show");
            }
        }
    }

    /**
     * Replaces any earlier analytics listener; call this on the fragment returned by
     * startPurchaseInfoFragment.
     */
    public void setAnalyticsListener(IPurchaseAnalytics listener) {
        listenerAnalytics = new WeakReference<>(listener);
    }

    public void setListener(IPurchaseInfoFragment listener) {
        this.listenerWeakRef = new WeakReference<>(listener);
    }
}
