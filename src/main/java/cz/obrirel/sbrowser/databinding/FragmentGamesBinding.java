/*
 * Binds the fragment_games layout, whose root is itself a WebView. The root does double duty: it
 * is both the root and gamesWebview, and there are no child lookups that could fail.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentGamesBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView gamesWebview;

  private FragmentGamesBinding(@NonNull WebView rootView, @NonNull WebView gamesWebview) {
    this.rootView = rootView;
    this.gamesWebview = gamesWebview;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false; the parent, if any, supplies layout params only.
    View root = inflater.inflate(R.layout.fragment_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamesBinding bind(@NonNull View rootView) {
    // The only check in this bind; a null root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root, so the cast fails with ClassCastException if the layout root is not
    // a WebView.
    WebView gamesWebview = (WebView) rootView;

    return new FragmentGamesBinding((WebView) rootView, gamesWebview);
  }
}
