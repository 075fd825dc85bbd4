/*
 * Turns an inflated layout's root view into its binding object in two steps. A layout resource ID
 * is first mapped to a small local constant. The view's tag must then equal the expected
 * "layout/<name>_0" string before the matching binding class is constructed. Unknown layout IDs
 * yield null, and a missing or mismatched tag throws. The two nested tables map in other
 * directions, from tag to layout ID and from numeric property ID to name, and collectDependencies
 * offers mappers from dependencies.
 */
package cz.obrirel.auth;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.auth.databinding.DialogAccountBindingImpl;
import cz.obrirel.auth.databinding.DialogAccountRemoveBindingImpl;
import cz.obrirel.auth.databinding.DialogAccountSelectionBindingImpl;
import cz.obrirel.auth.databinding.DialogAccountUnauthorizedBindingImpl;
import cz.obrirel.auth.databinding.ListAccountActionBindingImpl;
import cz.obrirel.auth.databinding.ListAccountBindingImpl;
import cz.obrirel.auth.databinding.WidgetUserAvatarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for absent keys, and
   * getDataBinder treats 0 as no match.
   */
  private static final int LAYOUT_DIALOGACCOUNT = 1;

  private static final int LAYOUT_DIALOGACCOUNTREMOVE = 2;

  private static final int LAYOUT_DIALOGACCOUNTSELECTION = 3;

  private static final int LAYOUT_DIALOGACCOUNTUNAUTHORIZED = 4;

  private static final int LAYOUT_LISTACCOUNT = 5;

  private static final int LAYOUT_LISTACCOUNTACTION = 6;

  private static final int LAYOUT_WIDGETUSERAVATAR = 7;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // Keys are layout resource IDs, and each maps to the one local constant that the switch in
    // getDataBinder uses.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_account, LAYOUT_DIALOGACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_account_remove, LAYOUT_DIALOGACCOUNTREMOVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_account_selection, LAYOUT_DIALOGACCOUNTSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_account_unauthorized, LAYOUT_DIALOGACCOUNTUNAUTHORIZED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_account, LAYOUT_LISTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_account_action, LAYOUT_LISTACCOUNTACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_user_avatar, LAYOUT_WIDGETUSERAVATAR);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the base adapters mapper as the single dependency of this mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Absent layout IDs return 0, so only the seven registered layouts pass the check below; any
    // unregistered ID skips straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout with an untagged root throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGACCOUNT: {
          // equals is true only for a String with this exact text, so a tag from another layout or
          // variant reaches the throw below.
          if("layout/dialog_account_0".equals(tag)) {
            return new DialogAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_account is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGACCOUNTREMOVE: {
          if("layout/dialog_account_remove_0".equals(tag)) {
            return new DialogAccountRemoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_account_remove is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGACCOUNTSELECTION: {
          if("layout/dialog_account_selection_0".equals(tag)) {
            return new DialogAccountSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_account_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGACCOUNTUNAUTHORIZED: {
          if("layout/dialog_account_unauthorized_0".equals(tag)) {
            return new DialogAccountUnauthorizedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_account_unauthorized is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTACCOUNT: {
          if("layout/list_account_0".equals(tag)) {
            return new ListAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_account is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTACCOUNTACTION: {
          if("layout/list_account_action_0".equals(tag)) {
            return new ListAccountActionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_account_action is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETUSERAVATAR: {
          if("layout/widget_user_avatar_0".equals(tag)) {
            return new WidgetUserAvatarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_user_avatar is invalid. Received: " + tag);
        }
        // Falls through to return null for any constant without a case.
        default:
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    //Check for a match and ensure that there's a tag for this variation.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      // Only the first view's tag is checked. For a registered layout an untagged first view
      // throws, and otherwise the method returns null in every case.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a view tag to its layout resource ID; null or unknown tags give 0, while
   * "layout/list_account_0" gives R.layout.list_account.
   */
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = DataBinderMapperImpl.InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an ID not in InnerBrLookup, so callers receive null instead
    // of an exception.
    String tmpVal = DataBinderMapperImpl.InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    /**
     * Eight entries with IDs 0 to 7, read only by convertBrIdToString.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "avatarImageUrl");
      sKeys.put(2, "hasWarning");
      sKeys.put(3, "isAuthorized");
      sKeys.put(4, "isPremium");
      sKeys.put(5, "viewModel");
      sKeys.put(6, "withDivider");
      sKeys.put(7, "withOpenProfileIcon");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares against, mapped back to their
     * layout resource IDs.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/dialog_account_0", R.layout.dialog_account);
      sKeys.put("layout/dialog_account_remove_0", R.layout.dialog_account_remove);
      sKeys.put("layout/dialog_account_selection_0", R.layout.dialog_account_selection);
      sKeys.put("layout/dialog_account_unauthorized_0", R.layout.dialog_account_unauthorized);
      sKeys.put("layout/list_account_0", R.layout.list_account);
      sKeys.put("layout/list_account_action_0", R.layout.list_account_action);
      sKeys.put("layout/widget_user_avatar_0", R.layout.widget_user_avatar);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
