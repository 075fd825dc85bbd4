/*
 * Maps layout resource ids and view tags to binding objects for its one layout, stuff.
 * INTERNAL_LAYOUT_ID_LOOKUP turns the resource id into a local constant, then getDataBinder checks
 * the root view's tag and builds a StuffBindingImpl. collectDependencies adds the androidx
 * base-adapters mapper as a dependency, and the two inner classes give reverse lookups from
 * property ids to names and from tags to layout ids.
 */
package cz.obrirel.kommons.mvvm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.kommons.mvvm.databinding.StuffBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_STUFF = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.kommons.mvvm.R.layout.stuff, LAYOUT_STUFF);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public String convertBrIdToString(int id) {
    return InnerBrLookup.sKeys.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an id it does not hold, so any layout other than stuff goes
    // straight to returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case  LAYOUT_STUFF: {
          // Only the exact tag "layout/stuff_0" is accepted; any other non-null tag throws instead
          // of returning null.
          if ("layout/stuff_0".equals(tag)) {
            return new StuffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for stuff is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * A null tag or one not in InnerLayoutIdLookup yields 0, the same value used for an unknown
   * layout.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null; for a known layout only the first view's tag is checked,
    // and a missing tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewActions");
      sKeys.put(2, "viewModel");
    }

    private InnerBrLookup() {

    }
  }

  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/stuff_0", cz.obrirel.kommons.mvvm.R.layout.stuff);
    }

    private InnerLayoutIdLookup() {

    }
  }
}
