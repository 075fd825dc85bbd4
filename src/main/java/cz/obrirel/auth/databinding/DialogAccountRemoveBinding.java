/*
 * Gives typed access to the title, description and apps-with-account container of the
 * dialog_account_remove layout, and builds instances by inflating that layout or binding a view
 * already inflated from it. Overloads without a binding component take the default from
 * DataBindingUtil and delegate to deprecated overloads, which alone name the layout id and cast
 * the result. No view model is declared here.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import cz.obrirel.auth.R;


public abstract class DialogAccountRemoveBinding extends ViewDataBinding {
   public final LinearLayout appsWithAccount;
   public final TextView dialogDescription;
   public final TextView dialogTitle;

   /**
    * Views are stored in parameter order, so a subclass must pass the apps container, description
    * and title in that sequence.
    */
   public DialogAccountRemoveBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout appsWithAccount, TextView dialogDescription, TextView dialogTitle) {
      super(bindingComponent, root, localFieldCount);
      this.appsWithAccount = appsWithAccount;
      this.dialogDescription = dialogDescription;
      this.dialogTitle = dialogTitle;
   }

   /**
    * Binds an existing view by passing the default binding component to the two-argument overload.
    */
   public static DialogAccountRemoveBinding bind(View view) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return bind(view, mapper);
   }

   @Deprecated
   public static DialogAccountRemoveBinding bind(View view, Object bindingComponent) {
      return (DialogAccountRemoveBinding)bind(bindingComponent, view, R.layout.dialog_account_remove);
   }

   /**
    * Produces a view not attached to any parent: the chained overload passes null and false.
    */
   public static DialogAccountRemoveBinding inflate(LayoutInflater inflater) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, mapper);
   }

   public static DialogAccountRemoveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, root, attachToRoot, mapper);
   }

   @Deprecated
   public static DialogAccountRemoveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
      // root receives the inflated views only if attachToRoot is true; otherwise it just supplies
      // layout parameters.
      return (DialogAccountRemoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account_remove, root, attachToRoot, bindingComponent);
   }

   @Deprecated
   public static DialogAccountRemoveBinding inflate(LayoutInflater inflater, Object bindingComponent) {
      return (DialogAccountRemoveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account_remove, (ViewGroup)null, false, bindingComponent);
   }
}
