/*
 * Concrete binding for dialog_account_remove with no variables and no observed fields. It looks up
 * the layout's views by id, passes them to the parent constructor, and keeps a dirty flag telling
 * the library whether a rebind is pending; executeBindings just clears that flag, as nothing is
 * bound.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.auth.R;


public class DialogAccountRemoveBindingImpl extends DialogAccountRemoveBinding {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   private long mDirtyFlags;
   private final ConstraintLayout mboundView0;

   static {
      // These ids map to array slots 1 to 3; slot 0 holds the root, which is why mapBindings asks
      // for four entries.
      sViewsWithIds.put(R.id.dialogTitle, 1);
      sViewsWithIds.put(R.id.dialogDescription, 2);
      sViewsWithIds.put(R.id.appsWithAccount, 3);
   }

   public DialogAccountRemoveBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
   }

   private DialogAccountRemoveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slots run against the parent's parameter order: 3 is the apps container, 2 the
      // description, 1 the title.
      super(bindingComponent, root, 0, (LinearLayout)bindings[3], (TextView)bindings[2], (TextView)bindings[1]);
      this.mDirtyFlags = -1L;
      this.mboundView0 = (ConstraintLayout)bindings[0];
      this.mboundView0.setTag((Object)null);
      this.setRootTag(root);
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
         // Any nonzero flag, including the -1 set at construction, counts as pending.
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
      return true;
   }
}
