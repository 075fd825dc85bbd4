/*
 * Concrete binding for dialog_account_selection that binds no variables or observed fields. It
 * finds the layout's five id-bearing views plus the root, hands them to the parent constructor,
 * and tracks a dirty flag the library reads to decide whether a rebind is pending; executeBindings
 * only resets that flag.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.auth.R;


public class DialogAccountSelectionBindingImpl extends DialogAccountSelectionBinding {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private long mDirtyFlags;
   private final ConstraintLayout mboundView0;

   static {
      // These ids map to slots 1 to 5 and the root takes slot 0, giving the six entries requested
      // from mapBindings.
      sViewsWithIds.put(R.id.dialogTitle, 1);
      sViewsWithIds.put(R.id.dialogDescription, 2);
      sViewsWithIds.put(R.id.accounts, 3);
      sViewsWithIds.put(R.id.addAccount, 4);
      sViewsWithIds.put(R.id.loadingIndicator, 5);
   }

   public DialogAccountSelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
   }

   private DialogAccountSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot order differs from the parent's: accounts is 3, addAccount 4, description 2, title 1,
      // loading indicator 5.
      super(bindingComponent, root, 0, (LinearLayout)bindings[3], (LinearLayout)bindings[4], (TextView)bindings[2], (TextView)bindings[1], (ProgressBar)bindings[5]);
      this.mDirtyFlags = -1L;
      this.mboundView0 = (ConstraintLayout)bindings[0];
      this.mboundView0.setTag((Object)null);
      this.setRootTag(root);
      // Replaces the -1 flag with 1 and requests a rebind, scheduling one pass of executeBindings.
      this.invalidateAll();
   }

   @Override
   public void executeBindings() {
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if(this.mDirtyFlags == 0L) {
            return false;
         }
      }

      return true;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 1L;
      }

      this.requestRebind();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      // Returns true for any variable id without storing the value.
      return true;
   }
}
