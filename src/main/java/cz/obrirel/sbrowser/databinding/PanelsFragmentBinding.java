/*
 * Declares typed handles to the views of the panels_fragment layout and a bindable panels view
 * model, plus static factories that either inflate that layout or bind an already inflated view.
 * The overloads without a component pass the data binding default component to their
 * component-taking counterparts, which call into ViewDataBinding with the panels_fragment layout
 * id. A subclass decides how the view model is set.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout;
import cz.obrirel.sbrowser.panels.gui.drawer.panels.PanelsViewModel;

public abstract class PanelsFragmentBinding extends ViewDataBinding {

  @NonNull
  public final FloatingActionButton newAnonymousPanelButton;

  @NonNull
  public final FloatingActionButton newPanelButton;

  @NonNull
  public final ConstraintLayout panels;

  @NonNull
  public final RecyclerView panelsList;

  @NonNull
  public final UndoLinearLayout panelsUndo;

  /**
   * Holds the view model that getPanelsViewModel returns; it stays null until a subclass's setter
   * stores one.
   */
  @Bindable
  protected PanelsViewModel mPanelsViewModel;

  /**
   * Keeps the view references found by the subclass; the fields are final, so they stay fixed for
   * this binding's lifetime.
   */
  protected PanelsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton newAnonymousPanelButton, FloatingActionButton newPanelButton,
      ConstraintLayout panels, RecyclerView panelsList,
      UndoLinearLayout panelsUndo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newAnonymousPanelButton = newAnonymousPanelButton;
    this.newPanelButton = newPanelButton;
    this.panels = panels;
    this.panelsList = panelsList;
    this.panelsUndo = panelsUndo;
  }

  public abstract void setPanelsViewModel(@Nullable PanelsViewModel panelsViewModel);

  @Nullable
  public PanelsViewModel getPanelsViewModel() {
    return mPanelsViewModel;
  }

  @NonNull
  public static PanelsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PanelsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent and attachToRoot flag are passed through unchanged, so the caller controls
    // whether the inflated root joins the parent.
    return ViewDataBinding.<PanelsFragmentBinding>inflateInternal(inflater, R.layout.panels_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PanelsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PanelsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned hierarchy is detached and the caller
    // decides where to add its root.
    return ViewDataBinding.<PanelsFragmentBinding>inflateInternal(inflater, R.layout.panels_fragment, null, false, component);
  }

  public static PanelsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PanelsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the view to be the root of the panels_fragment layout; the result is cast to this
    // binding type.
    return (PanelsFragmentBinding)bind(component, view, R.layout.panels_fragment);
  }
}
