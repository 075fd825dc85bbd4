/*
 * Holds typed references to the views of the dialog_account layout and creates instances either by
 * inflating that layout or by binding a view already inflated from it. Each factory that takes no
 * binding component fetches the default one from DataBindingUtil and hands it to a deprecated
 * overload, and only those overloads name the layout id and cast the library's result. The view
 * model sits in a protected field read by getViewModel and set through the abstract setViewModel.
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
import android.widget.ScrollView;
import android.widget.TextView;


import com.google.android.material.button.MaterialButton;

import cz.obrirel.auth.R;
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountDialogViewModel;


public abstract class DialogAccountBinding extends ViewDataBinding {
   public final ScrollView accountDialog;
   public final View accountListDivider;
   /**
    * A nested binding for an included list-account layout rather than a plain view, so the active
    * account's own views are reached through its fields.
    */
   public final ListAccountBinding activeAccount;
   public final LinearLayout activeAccountButtons;
   public final LinearLayout addAccount;
   public final ImageButton closeButton;
   public final LinearLayout customAccountActions;
   protected AccountDialogViewModel mViewModel;
   public final MaterialButton logOutButton;
   public final MaterialButton logOutUnauthrorizedButton;
   public final ImageView logoImage;
   public final LinearLayout otherAccounts;
   public final MaterialButton reloginButton;
   public final TextView unauthorizedMessage;
   public final MaterialButton warningButton;

   /**
    * localFieldCount goes straight to ViewDataBinding; the views are stored in parameter order, so
    * any subclass calling this must pass them in exactly this sequence, and mViewModel is left
    * null.
    */
   public DialogAccountBinding(Object bindingComponent, View root, int localFieldCount, ScrollView accountDialog, View accountListDivider, ListAccountBinding activeAccount, LinearLayout activeAccountButtons, LinearLayout addAccount, ImageButton closeButton, LinearLayout customAccountActions, MaterialButton logOutButton, MaterialButton logOutUnauthrorizedButton, ImageView logoImage, LinearLayout otherAccounts, MaterialButton reloginButton, TextView unauthorizedMessage, MaterialButton warningButton) {
      super(bindingComponent, root, localFieldCount);
      this.accountDialog = accountDialog;
      this.accountListDivider = accountListDivider;
      this.activeAccount = activeAccount;
      this.activeAccountButtons = activeAccountButtons;
      this.addAccount = addAccount;
      this.closeButton = closeButton;
      this.customAccountActions = customAccountActions;
      this.logOutButton = logOutButton;
      this.logOutUnauthrorizedButton = logOutUnauthrorizedButton;
      this.logoImage = logoImage;
      this.otherAccounts = otherAccounts;
      this.reloginButton = reloginButton;
      this.unauthorizedMessage = unauthorizedMessage;
      this.warningButton = warningButton;
   }

   /**
    * Binds an already inflated view by passing the default binding component to the two-argument
    * overload.
    */
   public static DialogAccountBinding bind(View view) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return bind(view, mapper);
   }

   @Deprecated
   public static DialogAccountBinding bind(View view, Object bindingComponent) {
      // The layout id tells the data binding library which binding class to create for the view;
      // the cast assumes it is a DialogAccountBinding.
      return (DialogAccountBinding)bind(bindingComponent, view, R.layout.dialog_account);
   }

   /**
    * Creates a detached view tree: the chained overload passes a null parent and attachToRoot
    * false.
    */
   public static DialogAccountBinding inflate(LayoutInflater inflater) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, mapper);
   }

   /**
    * Passes root and attachToRoot through unchanged, with the default binding component.
    */
   public static DialogAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, root, attachToRoot, mapper);
   }

   @Deprecated
   public static DialogAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
      // When attachToRoot is true the inflated views are added to root; otherwise root only
      // supplies layout parameters.
      return (DialogAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account, root, attachToRoot, bindingComponent);
   }

   @Deprecated
   public static DialogAccountBinding inflate(LayoutInflater inflater, Object bindingComponent) {
      return (DialogAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account, (ViewGroup)null, false, bindingComponent);
   }

   /**
    * Nothing in this class assigns mViewModel, so this returns null unless a subclass has stored
    * one.
    */
   public AccountDialogViewModel getViewModel() {
      return this.mViewModel;
   }

   public abstract void setViewModel(AccountDialogViewModel viewModel);
}
