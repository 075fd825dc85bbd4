/*
 * Binds the user avatar layout: a ConstraintLayout root with a UserAvatarImageView and two
 * ImageViews. inflate builds the tree and passes it to bind. bind looks the three children up by
 * id and fills the final fields. Any absent child stops binding with a NullPointerException naming
 * that child's resource.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.UserAvatarImageView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * A complete binding for the layout {@code user_avatar_layout.xml}.
 */
public final class UserAvatarLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UserAvatarImageView avatar;

  @NonNull
  public final ImageView crown;

  @NonNull
  public final ImageView notAuthIndicator;

  private UserAvatarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull UserAvatarImageView avatar, @NonNull ImageView crown,
      @NonNull ImageView notAuthIndicator) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.crown = crown;
    this.notAuthIndicator = notAuthIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAvatarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order avatar, crown, not_auth_indicator, and only the first missing
    // one is reported. For example, if crown and not_auth_indicator are both absent, the message
    // names crown alone.
    missingId: {
      id = R.id.avatar;
      // The cast requires the layout to declare this custom class, or a subclass of it, under this
      // id.
      UserAvatarImageView avatar = (UserAvatarImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.crown;
      ImageView crown = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (crown == null) {
        break missingId;
      }

      id = R.id.not_auth_indicator;
      ImageView notAuthIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (notAuthIndicator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws after all three lookups
      // have succeeded.
      return new UserAvatarLayoutBinding((ConstraintLayout) rootView, avatar, crown,
          notAuthIndicator);
    }
    // getResourceName gives the package:type/entry form, so a missing crown yields "Missing
    // required view with ID: cz.obrirel.podcast:id/crown".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UserAvatarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAvatarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that the returned view is this layout's root; the
    // flag is applied separately below.
    View root = inflater.inflate(R.layout.user_avatar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
