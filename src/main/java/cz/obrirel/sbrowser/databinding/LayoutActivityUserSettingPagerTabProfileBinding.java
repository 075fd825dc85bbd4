/*
 * Binds a layout rooted in a NestedScrollView that holds two TextViews with email and name ids, an
 * avatar ImageView and ten further TextViews, each exposed as a final field. Both inflate
 * overloads create the tree and pass it to bind; bind finds all thirteen children in a fixed order
 * and only then calls the private constructor, so an instance never has a null view field. A
 * layout missing any of them fails with a NullPointerException naming the first one absent instead
 * of producing a partial binding.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutActivityUserSettingPagerTabProfileBinding implements ViewBinding {
  private final NestedScrollView rootView;

  public final TextView layoutActivityUserSettingPagerTabProfileEmail;

  public final TextView layoutActivityUserSettingPagerTabProfileName;

  public final ImageView nativeHpAvatarImage;

  public final TextView userAboutSeznam;

  public final TextView userAds;

  public final TextView userCareer;

  public final TextView userHelp;

  public final TextView userLicence;

  public final TextView userLogout;

  public final TextView userMyProfile;

  public final TextView userNotificationSettings;

  public final TextView userPrivacy;

  public final TextView userPublicProfile;

  /**
   * The constructor only stores references and checks nothing; it relies on bind having rejected
   * every null before it is called.
   */
  private LayoutActivityUserSettingPagerTabProfileBinding(NestedScrollView rootView,
      TextView layoutActivityUserSettingPagerTabProfileEmail,
      TextView layoutActivityUserSettingPagerTabProfileName, ImageView nativeHpAvatarImage,
      TextView userAboutSeznam, TextView userAds, TextView userCareer, TextView userHelp,
      TextView userLicence, TextView userLogout, TextView userMyProfile,
      TextView userNotificationSettings, TextView userPrivacy, TextView userPublicProfile) {
    this.rootView = rootView;
    this.layoutActivityUserSettingPagerTabProfileEmail = layoutActivityUserSettingPagerTabProfileEmail;
    this.layoutActivityUserSettingPagerTabProfileName = layoutActivityUserSettingPagerTabProfileName;
    this.nativeHpAvatarImage = nativeHpAvatarImage;
    this.userAboutSeznam = userAboutSeznam;
    this.userAds = userAds;
    this.userCareer = userCareer;
    this.userHelp = userHelp;
    this.userLicence = userLicence;
    this.userLogout = userLogout;
    this.userMyProfile = userMyProfile;
    this.userNotificationSettings = userNotificationSettings;
    this.userPrivacy = userPrivacy;
    this.userPublicProfile = userPublicProfile;
  }

  /**
   * Returns the NestedScrollView itself rather than a plain View, so callers can use scroll
   * methods without casting.
   */
  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Without a parent the inflated root gets no layout params from a container; they come only from
   * wherever the caller later adds it.
   */
  public static LayoutActivityUserSettingPagerTabProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutActivityUserSettingPagerTabProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so addView below is the only attach step; calling
    // with attachToParent true and a null parent fails there.
    View root = inflater.inflate(R.layout.layout_activity_user_setting_pager_tab_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutActivityUserSettingPagerTabProfileBinding bind(View rootView) {
    // id is updated before each lookup and read only after the labeled block, which is left by a
    // break on the first null.
    int id;
    missingId: {
      id = R.id.layout_activity_user_setting_pager_tab_profile_email;
      TextView layoutActivityUserSettingPagerTabProfileEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layoutActivityUserSettingPagerTabProfileEmail == null) {
        break missingId;
      }

      id = R.id.layout_activity_user_setting_pager_tab_profile_name;
      TextView layoutActivityUserSettingPagerTabProfileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layoutActivityUserSettingPagerTabProfileName == null) {
        break missingId;
      }

      id = R.id.native_hp_avatar_image;
      ImageView nativeHpAvatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nativeHpAvatarImage == null) {
        break missingId;
      }

      // The lookups run in field order; adding a view means adding a lookup here, a field, a
      // constructor parameter and its assignment, all kept in the same order.
      id = R.id.user_about_seznam;
      TextView userAboutSeznam = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userAboutSeznam == null) {
        break missingId;
      }

      id = R.id.user_ads;
      TextView userAds = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userAds == null) {
        break missingId;
      }

      id = R.id.user_career;
      TextView userCareer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userCareer == null) {
        break missingId;
      }

      id = R.id.user_help;
      TextView userHelp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userHelp == null) {
        break missingId;
      }

      id = R.id.user_licence;
      TextView userLicence = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userLicence == null) {
        break missingId;
      }

      id = R.id.user_logout;
      TextView userLogout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userLogout == null) {
        break missingId;
      }

      id = R.id.user_my_profile;
      TextView userMyProfile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userMyProfile == null) {
        break missingId;
      }

      id = R.id.user_notification_settings;
      TextView userNotificationSettings = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNotificationSettings == null) {
        break missingId;
      }

      id = R.id.user_privacy;
      TextView userPrivacy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userPrivacy == null) {
        break missingId;
      }

      id = R.id.user_public_profile;
      TextView userPublicProfile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userPublicProfile == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a NestedScrollView; another root type throws
      // ClassCastException after all lookups have succeeded.
      return new LayoutActivityUserSettingPagerTabProfileBinding((NestedScrollView) rootView,
          layoutActivityUserSettingPagerTabProfileEmail, layoutActivityUserSettingPagerTabProfileName,
          nativeHpAvatarImage, userAboutSeznam, userAds, userCareer, userHelp, userLicence,
          userLogout, userMyProfile, userNotificationSettings, userPrivacy, userPublicProfile);
    }
    // getResourceName returns the package:type/entry form, so a missing user_logout gives a
    // message ending in id/user_logout after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
