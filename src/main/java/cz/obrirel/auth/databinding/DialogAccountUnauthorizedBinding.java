/*
 * Holds typed references to the views of the dialog_account_unauthorized layout, including a
 * nested binding for the active account, and creates instances by inflating that layout or binding
 * a view inflated from it. Factories without a binding component take the default from
 * DataBindingUtil and pass it to deprecated overloads, which alone name the layout id and cast the
 * result. Its view model is an AccountViewModel, kept in a protected field read by getViewModel
 * and set through the abstract setViewModel.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import cz.obrirel.auth.R;
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel;


public abstract class DialogAccountUnauthorizedBinding extends ViewDataBinding {
   public final ConstraintLayout accountDialog;
   /**
    * A nested binding for an included list-account layout; the account's own views are reached
    * through its fields.
    */
   public final ListAccountBinding activeAccount;
   public final LinearLayout activeAccountButtons;
   public final ImageButton closeButton;
   protected AccountViewModel mViewModel;
   public final MaterialButton logOutUnauthrorizedButton;
   public final ImageView logoImage;
   public final MaterialButton reloginButton;
   public final TextView unauthorizedMessage;

   /**
    * Views are stored in parameter order, so a subclass must pass them in exactly this sequence;
    * mViewModel stays null here.
    */
   public DialogAccountUnauthorizedBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout accountDialog, ListAccountBinding activeAccount, LinearLayout activeAccountButtons, ImageButton closeButton, MaterialButton logOutUnauthrorizedButton, ImageView logoImage, MaterialButton reloginButton, TextView unauthorizedMessage) {
      super(bindingComponent, root, localFieldCount);
      this.accountDialog = accountDialog;
      this.activeAccount = activeAccount;
      this.activeAccountButtons = activeAccountButtons;
      this.closeButton = closeButton;
      this.logOutUnauthrorizedButton = logOutUnauthrorizedButton;
      this.logoImage = logoImage;
      this.reloginButton = reloginButton;
      this.unauthorizedMessage = unauthorizedMessage;
   }

   /**
    * Binds an existing view by passing the default binding component to the two-argument overload.
    */
   public static DialogAccountUnauthorizedBinding bind(View view) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return bind(view, mapper);
   }

   @Deprecated
   public static DialogAccountUnauthorizedBinding bind(View view, Object bindingComponent) {
      // The layout id tells the library which binding class to create; the cast assumes it is a
      // DialogAccountUnauthorizedBinding.
      return (DialogAccountUnauthorizedBinding)bind(bindingComponent, view, R.layout.dialog_account_unauthorized);
   }

   /**
    * Creates a detached view: the chained overload passes a null parent and attachToRoot false.
    */
   public static DialogAccountUnauthorizedBinding inflate(LayoutInflater inflater) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, mapper);
   }

   public static DialogAccountUnauthorizedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, root, attachToRoot, mapper);
   }

   @Deprecated
   public static DialogAccountUnauthorizedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
      // root receives the views only when attachToRoot is true; otherwise it just provides layout
      // parameters.
      return (DialogAccountUnauthorizedBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account_unauthorized, root, attachToRoot, bindingComponent);
   }

   @Deprecated
   public static DialogAccountUnauthorizedBinding inflate(LayoutInflater inflater, Object bindingComponent) {
      return (DialogAccountUnauthorizedBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account_unauthorized, (ViewGroup)null, false, bindingComponent);
   }

   /**
    * Returns null unless a subclass has assigned mViewModel, which nothing in this class does.
    */
   public AccountViewModel getViewModel() {
      return this.mViewModel;
   }

   public abstract void setViewModel(AccountViewModel viewModel);
}
