/*
 * Binds the fragment_2fa_outro layout: one button and two text views under a ScrollView root.
 * inflate builds the view tree and passes it to bind, which resolves each child by id in turn and
 * returns a binding whose fields are never null, or throws.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Fragment2faOutroBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btn2faOutroFinnish;

  public final TextView txt2faOutroText;

  public final TextView txt2faOutroTitle;

  public static Fragment2faOutroBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static Fragment2faOutroBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters and addView attaches afterwards, so parent may
    // be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_2fa_outro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  private Fragment2faOutroBinding(ScrollView rootView,
      Button btn2faOutroFinnish, TextView txt2faOutroText,
      TextView txt2faOutroTitle) {
    this.rootView = rootView;
    this.btn2faOutroFinnish = btn2faOutroFinnish;
    this.txt2faOutroText = txt2faOutroText;
    this.txt2faOutroTitle = txt2faOutroTitle;
  }

  public static Fragment2faOutroBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so breaking out on a null view leaves the id of the missing
    // one for the message below.
    missingId: {
      id = R.id.btn_2fa_outro_finnish;
      Button btn2faOutroFinnish = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btn2faOutroFinnish == null) {
        break missingId;
      }

      id = R.id.txt_2fa_outro_text;
      TextView txt2faOutroText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txt2faOutroText == null) {
        break missingId;
      }

      id = R.id.txt_2fa_outro_title;
      TextView txt2faOutroTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txt2faOutroTitle == null) {
        break missingId;
      }

      return new Fragment2faOutroBinding((ScrollView) rootView, btn2faOutroFinnish, txt2faOutroText,
          txt2faOutroTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
