/*
 * Maps data-binding layout ids and view tags to generated binding classes for one layout,
 * fragment_purchase. getDataBinder turns the resource layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before it builds
 * FragmentPurchaseBindingImpl. getLayoutId does the reverse, from tag to resource id, through
 * InnerLayoutIdLookup. convertBrIdToString gives the name for a binding variable id, and
 * collectDependencies returns the mappers of two other packages so their layouts resolve as well.
 */
package cz.obrirel.inapppurchase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.inapppurchase.databinding.FragmentPurchaseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local index of fragment_purchase; it must stay above zero because SparseIntArray.get returns 0
   * for a missing key, which getDataBinder reads as a layout it does not handle.
   */
  private static final int LAYOUT_FRAGMENTPURCHASE = 1;

  private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.inapppurchase.R.layout.fragment_purchase, LAYOUT_FRAGMENTPURCHASE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id that is not in the lookup gives 0 and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPURCHASE: {
          // Only the tag layout/fragment_purchase_0 builds the binding; any other non-null tag
          // throws IllegalArgumentException.
          if ("layout/fragment_purchase_0".equals(tag)) {
            return new FragmentPurchaseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same not-found value the id lookup uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 6.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cz.obrirel.auth.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Keys are binding variable ids 0 to 6, each mapped to its variable name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "avatarImageUrl");
      sKeys.put(2, "isAuthorized");
      sKeys.put(3, "isPremium");
      sKeys.put(4, "viewModel");
      sKeys.put(5, "withDivider");
      sKeys.put(6, "withOpenProfileIcon");
    }

    private InnerBrLookup() {}
  }

  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_purchase_0", cz.obrirel.inapppurchase.R.layout.fragment_purchase);
    }

    private InnerLayoutIdLookup() {}
  }
}
