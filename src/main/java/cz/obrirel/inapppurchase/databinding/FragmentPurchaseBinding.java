/*
 * Abstract binding for the fragment_purchase layout. It holds final references to twelve of its
 * views, a protected slot for the PurchaseViewModel, and static factories that inflate or bind the
 * layout. The non-deprecated inflate and bind overloads pass a null binding component to the
 * deprecated ones. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind and cast the
 * result to this type. A subclass must implement setViewModel, which stores the model and
 * refreshes the views.
 */
package cz.obrirel.inapppurchase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import cz.obrirel.inapppurchase.R;
import cz.obrirel.inapppurchase.offer.PurchaseViewModel;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentPurchaseBinding extends ViewDataBinding {

  // variables
  protected PurchaseViewModel mViewModel;

  // views
  public final LinearLayout purchaseActionContainer;
  public final FrameLayout purchaseBottomContainer;
  public final Button purchaseButton;
  public final ImageView purchaseClose;
  public final TextView purchaseLoginText;
  public final LinearLayout purchaseMainCenteredContainer;
  public final LinearLayout purchaseMainContainer;
  public final TextView purchasePolicy;
  public final TextView purchasePriceAndPeriod;
  public final TextView purchasePriceAndPeriodSecondary;
  public final TextView purchasePrivacy;
  public final FrameLayout purchaseProgressBar;

  public PurchaseViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Implementations are expected to store the model in mViewModel and schedule a rebind so the
   * views show its state.
   */
  public abstract void setViewModel(PurchaseViewModel viewModel);

  public FragmentPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout purchaseActionContainer, FrameLayout purchaseBottomContainer, Button purchaseButton,
      ImageView purchaseClose, TextView purchaseLoginText, LinearLayout purchaseMainCenteredContainer,
      LinearLayout purchaseMainContainer, TextView purchasePolicy, TextView purchasePriceAndPeriod,
      TextView purchasePriceAndPeriodSecondary, TextView purchasePrivacy, FrameLayout purchaseProgressBar) {
    // The root view and the count of observed local fields go to ViewDataBinding; this class only
    // keeps the view references.
    super(_bindingComponent, _root, _localFieldCount);
    this.purchaseActionContainer = purchaseActionContainer;
    this.purchaseBottomContainer = purchaseBottomContainer;
    this.purchaseButton = purchaseButton;
    this.purchaseClose = purchaseClose;
    this.purchaseLoginText = purchaseLoginText;
    this.purchaseMainCenteredContainer = purchaseMainCenteredContainer;
    this.purchaseMainContainer = purchaseMainContainer;
    this.purchasePolicy = purchasePolicy;
    this.purchasePriceAndPeriod = purchasePriceAndPeriod;
    this.purchasePriceAndPeriodSecondary = purchasePriceAndPeriodSecondary;
    this.purchasePrivacy = purchasePrivacy;
    this.purchaseProgressBar = purchaseProgressBar;
  }

  public static FragmentPurchaseBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passes a null binding component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, null);
  }

  public static FragmentPurchaseBinding inflate(LayoutInflater inflater) {
    // With two arguments this resolves to inflate(LayoutInflater, Object), so the layout is
    // inflated with no parent and not attached.
    return inflate(inflater, null);
  }

  @Deprecated
  public static FragmentPurchaseBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // inflateInternal returns a ViewDataBinding, hence the cast to this type.
    return (FragmentPurchaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_purchase, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  public static FragmentPurchaseBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    return (FragmentPurchaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_purchase, null, false, bindingComponent);
  }

  public static FragmentPurchaseBinding bind(View view) {
    // Binds an already inflated view with a null binding component.
    return bind(view, null);
  }

  @Deprecated
  public static FragmentPurchaseBinding bind(View view, Object bindingComponent) {
    // The cast holds only when the view was inflated from the fragment_purchase layout.
    return (FragmentPurchaseBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_purchase);
  }
}
