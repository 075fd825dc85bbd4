/*
 * Binding base for the dialog_sharebox_tutorial layout, holding its changelogContent container,
 * closeButton, goToAccountsSettingsButton and nestedScrollView, and declaring no data variables.
 * The static factories pass R.layout.dialog_sharebox_tutorial to ViewDataBinding's inflateInternal
 * or bind, and the overloads without a binding component pass null.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class DialogShareboxTutorialBinding extends ViewDataBinding {
  public final LinearLayout changelogContent;

  public final ImageButton closeButton;

  public final Button goToAccountsSettingsButton;

  public final NestedScrollView nestedScrollView;

  /**
   * The views arrive already located; the constructor only keeps them in the final fields.
   */
  public DialogShareboxTutorialBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout changelogContent, ImageButton closeButton,
      Button goToAccountsSettingsButton, NestedScrollView nestedScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changelogContent = changelogContent;
    this.closeButton = closeButton;
    this.goToAccountsSettingsButton = goToAccountsSettingsButton;
    this.nestedScrollView = nestedScrollView;
  }

  /**
   * Delegates with a null binding component; with attachToRoot true the new view is added to root,
   * otherwise root only supplies layout parameters.
   */
  public static DialogShareboxTutorialBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static DialogShareboxTutorialBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<DialogShareboxTutorialBinding>inflateInternal(inflater, R.layout.dialog_sharebox_tutorial, root, attachToRoot, _bindingComponent);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the view is neither attached nor given
   * parent layout parameters.
   */
  public static DialogShareboxTutorialBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static DialogShareboxTutorialBinding inflate(LayoutInflater inflater,
      Object _bindingComponent) {
    return ViewDataBinding.<DialogShareboxTutorialBinding>inflateInternal(inflater, R.layout.dialog_sharebox_tutorial, null, false, _bindingComponent);
  }

  /**
   * Binds a view already inflated from dialog_sharebox_tutorial, casting the result to this type.
   */
  public static DialogShareboxTutorialBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static DialogShareboxTutorialBinding bind(View view, Object _bindingComponent) {
    return (DialogShareboxTutorialBinding)bind(_bindingComponent, view, R.layout.dialog_sharebox_tutorial);
  }
}
