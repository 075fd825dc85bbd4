/*
 * Binds popup_translator_word_layout: a LinearLayout root with an ImageView translator_word_flag
 * and two TextViews, translator_word_text and translator_word_title. The inflate overloads inflate
 * the layout and pass its root to bind, which also accepts a view inflated by other code. bind
 * checks the three children in order, flag, text, title, and builds the binding only when all are
 * found. Otherwise it throws a NullPointerException that names the first missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PopupTranslatorWordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView translatorWordFlag;

  @NonNull
  public final TextView translatorWordText;

  @NonNull
  public final TextView translatorWordTitle;

  private PopupTranslatorWordLayoutBinding(@NonNull final LinearLayout rootView,
      @NonNull final ImageView translatorWordFlag,
      @NonNull final TextView translatorWordText, @NonNull final TextView translatorWordTitle) {
    this.rootView = rootView;
    this.translatorWordFlag = translatorWordFlag;
    this.translatorWordText = translatorWordText;
    this.translatorWordTitle = translatorWordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTranslatorWordLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTranslatorWordLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach stays false here so the returned view is the layout root rather than parent. The
    // explicit addView then does the attaching, so attachToParent true needs a non-null parent.
    final View root = inflater.inflate(R.layout.popup_translator_word_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTranslatorWordLayoutBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.translator_word_flag;
      ImageView translatorWordFlag = ViewBindings.findChildViewById(rootView, id);
      // On a miss, control leaves the labeled block with id unchanged, so the message below names
      // this view. For example, a missing flag is reported even if text and title are present.
      if (translatorWordFlag == null) {
        break missingId;
      }

      id = R.id.translator_word_text;
      TextView translatorWordText = ViewBindings.findChildViewById(rootView, id);
      if (translatorWordText == null) {
        break missingId;
      }

      id = R.id.translator_word_title;
      TextView translatorWordTitle = ViewBindings.findChildViewById(rootView, id);
      if (translatorWordTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new PopupTranslatorWordLayoutBinding((LinearLayout) rootView, translatorWordFlag,
          translatorWordText, translatorWordTitle);
    }
    // getResourceName gives the readable name of the id that failed, for the exception text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
