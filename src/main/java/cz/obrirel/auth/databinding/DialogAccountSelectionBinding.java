/*
 * Gives typed access to the views of the dialog_account_selection layout: title, description, a
 * container of accounts, an add-account row and a loading indicator. Instances come from inflating
 * that layout or binding a view already inflated from it; overloads without a binding component
 * fetch the default from DataBindingUtil and delegate to deprecated ones, which alone name the
 * layout id and cast the result.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import cz.obrirel.auth.R;


public abstract class DialogAccountSelectionBinding extends ViewDataBinding {
   public final LinearLayout accounts;
   public final LinearLayout addAccount;
   public final TextView dialogDescription;
   public final TextView dialogTitle;
   public final ProgressBar loadingIndicator;

   /**
    * Views are stored in parameter order, so a subclass must pass accounts, addAccount,
    * description, title and loading indicator in exactly that sequence.
    */
   public DialogAccountSelectionBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout accounts, LinearLayout addAccount, TextView dialogDescription, TextView dialogTitle, ProgressBar loadingIndicator) {
      super(bindingComponent, root, localFieldCount);
      this.accounts = accounts;
      this.addAccount = addAccount;
      this.dialogDescription = dialogDescription;
      this.dialogTitle = dialogTitle;
      this.loadingIndicator = loadingIndicator;
   }

   /**
    * Binds an existing view by passing the default binding component to the two-argument overload.
    */
   public static DialogAccountSelectionBinding bind(View view) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return bind(view, mapper);
   }

   @Deprecated
   public static DialogAccountSelectionBinding bind(View view, Object bindingComponent) {
      // The layout id tells the library which binding class to create; the cast assumes it is a
      // DialogAccountSelectionBinding.
      return (DialogAccountSelectionBinding)bind(bindingComponent, view, R.layout.dialog_account_selection);
   }

   /**
    * Creates a detached view: the chained overload passes a null parent and attachToRoot false.
    */
   public static DialogAccountSelectionBinding inflate(LayoutInflater inflater) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, mapper);
   }

   /**
    * Passes root and attachToRoot through unchanged, with the default binding component.
    */
   public static DialogAccountSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
      return inflate(inflater, root, attachToRoot, mapper);
   }

   @Deprecated
   public static DialogAccountSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
      // With attachToRoot true the inflated views are added to root; otherwise root only supplies
      // layout parameters.
      return (DialogAccountSelectionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account_selection, root, attachToRoot, bindingComponent);
   }

   @Deprecated
   public static DialogAccountSelectionBinding inflate(LayoutInflater inflater, Object bindingComponent) {
      return (DialogAccountSelectionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_account_selection, (ViewGroup)null, false, bindingComponent);
   }
}
