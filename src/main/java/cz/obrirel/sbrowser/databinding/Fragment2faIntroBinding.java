/*
 * Binds the fragment_2fa_intro layout to typed fields: a button, an image and two text views under
 * a ScrollView root. Either inflate overload creates the view tree and hands it to bind. bind
 * looks up each required child by id and builds the binding, so a caller gets either a binding
 * with every field set or an exception.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Fragment2faIntroBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btn2faIntroSwitchOn;

  public final ImageView image2faIntro;

  public final TextView txt2faIntroText;

  public final TextView txt2faIntroTitle;

  public static Fragment2faIntroBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static Fragment2faIntroBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only supplies layout parameters and bind
    // receives the inflated root itself. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_2fa_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  private Fragment2faIntroBinding(ScrollView rootView,
      Button btn2faIntroSwitchOn, ImageView image2faIntro,
      TextView txt2faIntroText, TextView txt2faIntroTitle) {
    this.rootView = rootView;
    this.btn2faIntroSwitchOn = btn2faIntroSwitchOn;
    this.image2faIntro = image2faIntro;
    this.txt2faIntroText = txt2faIntroText;
    this.txt2faIntroTitle = txt2faIntroTitle;
  }

  public static Fragment2faIntroBinding bind(View rootView) {
    int id;
    // Each lookup stores its id in id first, so a break out of this block leaves id naming the
    // first missing view, which the code after the block reports.
    missingId: {
      id = R.id.btn_2fa_intro_switch_on;
      Button btn2faIntroSwitchOn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btn2faIntroSwitchOn == null) {
        break missingId;
      }

      id = R.id.image_2fa_intro;
      ImageView image2faIntro = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image2faIntro == null) {
        break missingId;
      }

      id = R.id.txt_2fa_intro_text;
      TextView txt2faIntroText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txt2faIntroText == null) {
        break missingId;
      }

      id = R.id.txt_2fa_intro_title;
      TextView txt2faIntroTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txt2faIntroTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the view passed to bind is not a ScrollView.
      return new Fragment2faIntroBinding((ScrollView) rootView, btn2faIntroSwitchOn, image2faIntro,
          txt2faIntroText, txt2faIntroTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
