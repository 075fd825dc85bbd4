/*
 * Binds the contact tutorial screen laid out by R.layout.fragment_contact_tutorial: a toolbar, a
 * ViewFlipper, six continue buttons and two title texts under a LinearLayout root. inflate creates
 * the tree and hands it to bind. bind resolves every view by id in a fixed order and throws on the
 * first one it cannot find, so a returned binding always has all ten views. Callers reach every
 * page's button through this one holder and do not need to search the flipper's children
 * themselves.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

public final class FragmentContactTutorialBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view a host places in its hierarchy.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final Button tutorialContinue1;

  @NonNull
  public final Button tutorialContinue2;

  @NonNull
  public final Button tutorialContinue3;

  @NonNull
  public final Button tutorialContinue4;

  @NonNull
  public final Button tutorialContinue5;

  @NonNull
  public final Button tutorialContinue6;

  /**
   * Lookups search the whole tree from the root, so buttons on pages the flipper is not showing
   * are still found and bound.
   */
  @NonNull
  public final ViewFlipper tutorialSwitcher;

  /**
   * Only pages two and three expose a title field here.
   */
  @NonNull
  public final TextView tutorialTitle2;

  @NonNull
  public final TextView tutorialTitle3;

  @NonNull
  public static FragmentContactTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params here; the actual add is below, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_contact_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so every instance comes from bind with all views non-null.
   */
  private FragmentContactTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull Button tutorialContinue1,
      @NonNull Button tutorialContinue2, @NonNull Button tutorialContinue3,
      @NonNull Button tutorialContinue4, @NonNull Button tutorialContinue5,
      @NonNull Button tutorialContinue6, @NonNull ViewFlipper tutorialSwitcher,
      @NonNull TextView tutorialTitle2, @NonNull TextView tutorialTitle3) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tutorialContinue1 = tutorialContinue1;
    this.tutorialContinue2 = tutorialContinue2;
    this.tutorialContinue3 = tutorialContinue3;
    this.tutorialContinue4 = tutorialContinue4;
    this.tutorialContinue5 = tutorialContinue5;
    this.tutorialContinue6 = tutorialContinue6;
    this.tutorialSwitcher = tutorialSwitcher;
    this.tutorialTitle2 = tutorialTitle2;
    this.tutorialTitle3 = tutorialTitle3;
  }

  @NonNull
  public static FragmentContactTutorialBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The toolbar is checked first, so a layout lacking both the toolbar and a button reports the
    // toolbar.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tutorial_continue_1;
      Button tutorialContinue1 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContinue1 == null) {
        break missingId;
      }

      id = R.id.tutorial_continue_2;
      Button tutorialContinue2 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContinue2 == null) {
        break missingId;
      }

      id = R.id.tutorial_continue_3;
      Button tutorialContinue3 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContinue3 == null) {
        break missingId;
      }

      id = R.id.tutorial_continue_4;
      Button tutorialContinue4 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContinue4 == null) {
        break missingId;
      }

      id = R.id.tutorial_continue_5;
      Button tutorialContinue5 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContinue5 == null) {
        break missingId;
      }

      id = R.id.tutorial_continue_6;
      Button tutorialContinue6 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContinue6 == null) {
        break missingId;
      }

      id = R.id.tutorial_switcher;
      ViewFlipper tutorialSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSwitcher == null) {
        break missingId;
      }

      id = R.id.tutorial_title_2;
      TextView tutorialTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle2 == null) {
        break missingId;
      }

      id = R.id.tutorial_title_3;
      TextView tutorialTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle3 == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another root class throws ClassCastException rather than the
      // missing-view error.
      return new FragmentContactTutorialBinding((LinearLayout) rootView, toolbar, tutorialContinue1,
          tutorialContinue2, tutorialContinue3, tutorialContinue4, tutorialContinue5,
          tutorialContinue6, tutorialSwitcher, tutorialTitle2, tutorialTitle3);
    }
    // Example: with tutorial_continue_1 to 3 present and tutorial_continue_4 absent, the break
    // leaves id at R.id.tutorial_continue_4; buttons 5 and 6 are never looked up, and the message
    // names continue_4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
