/*
 * Binds the activity_user_setting layout, a FrameLayout holding a ViewPager2, a TabLayout and an
 * ImageView, to typed final fields. Callers use inflate to build the tree from the layout, or bind
 * when the tree already exists. Both paths end in bind, which checks each required child and fails
 * fast rather than return a partial binding.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityUserSettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 activityUserSettingPager;

  @NonNull
  public final TabLayout activityUserSettingTabs;

  @NonNull
  public final ImageView profileCloseButton;

  private ActivityUserSettingBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 activityUserSettingPager, @NonNull TabLayout activityUserSettingTabs,
      @NonNull ImageView profileCloseButton) {
    this.rootView = rootView;
    this.activityUserSettingPager = activityUserSettingPager;
    this.activityUserSettingTabs = activityUserSettingTabs;
    this.profileCloseButton = profileCloseButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the only combination that works
    // without a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching. parent still supplies layout parameters
    // when non-null.
    View root = inflater.inflate(R.layout.activity_user_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSettingBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces nested ifs: each failed lookup breaks out with id still set to the
    // view being searched for.
    missingId: {
      id = R.id.activity_user_setting_pager;
      ViewPager2 activityUserSettingPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (activityUserSettingPager == null) {
        break missingId;
      }

      id = R.id.activity_user_setting_tabs;
      TabLayout activityUserSettingTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (activityUserSettingTabs == null) {
        break missingId;
      }

      id = R.id.profile_close_button;
      ImageView profileCloseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileCloseButton == null) {
        break missingId;
      }

      return new ActivityUserSettingBinding((FrameLayout) rootView, activityUserSettingPager,
          activityUserSettingTabs, profileCloseButton);
    }
    // getResourceName turns the numeric ID into its full resource name, so the
    // NullPointerException message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
