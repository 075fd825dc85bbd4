/*
 * Declares the typed holder of views and bound variables for the folder messages layout, built on
 * the Android data binding library's ViewDataBinding. It exposes six views as final fields. It
 * keeps four bound variables (bottom offset, system bar insets, view actions, view model) in
 * protected fields that only the subclass setters write. Its static inflate and bind factories all
 * resolve to the fragment_folder_messages layout. The non-deprecated factories first read
 * DataBinderMapperHolder.mapper and then delegate to the deprecated overload with a null binding
 * component.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.foldermessages.view.IFolderMessagesViewActions;
import cz.obrirel.emailclient.foldermessages.viewmodel.IFolderMessagesViewModel;
import cz.obrirel.emailclient.home.BottomOffset;

import unnamed.DataBinderMapperHolder;

public abstract class FragmentFolderMessagesBinding extends androidx.databinding.ViewDataBinding {

  public final Toolbar editToolbar;

  public final ProgressBar loadingIndicator;

  public final RecyclerView messageList;

  public final Button newMessageButton;

  public final SwipeRefreshLayout refreshLayout;

  public final Toolbar toolbar;

  /**
   * Holds the last value given to setBottomOffset; the getter returns it as it is, so it is null
   * until a setter has run.
   */
  protected BottomOffset mBottomOffset;

  protected SystemBarsWindowInsets mSystemBarInsets;

  protected IFolderMessagesViewActions mViewActions;

  protected IFolderMessagesViewModel mViewModel;

  public FragmentFolderMessagesBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final Toolbar editToolbar, final ProgressBar loadingIndicator,
      final RecyclerView messageList, final Button newMessageButton,
      final SwipeRefreshLayout refreshLayout, final Toolbar toolbar) {
    // Hands the binding component, the root view and the number of observed sources to
    // ViewDataBinding before the views are stored; the subclass resolves these views from the
    // inflated layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.editToolbar = editToolbar;
    this.loadingIndicator = loadingIndicator;
    this.messageList = messageList;
    this.newMessageButton = newMessageButton;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  /**
   * Abstract so the subclass can both store the value and mark the parts of the layout that depend
   * on it for the next rebind.
   */
  public abstract void setBottomOffset(final BottomOffset bottomOffset);

  public BottomOffset getBottomOffset() {
    return mBottomOffset;
  }

  public abstract void setSystemBarInsets(final SystemBarsWindowInsets systemBarInsets);

  public SystemBarsWindowInsets getSystemBarInsets() {
    return mSystemBarInsets;
  }

  public abstract void setViewActions(final IFolderMessagesViewActions viewActions);

  public IFolderMessagesViewActions getViewActions() {
    return mViewActions;
  }

  public abstract void setViewModel(final IFolderMessagesViewModel viewModel);

  public IFolderMessagesViewModel getViewModel() {
    return mViewModel;
  }

  public static FragmentFolderMessagesBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot) {
    // touches the mapper holder so it gets initialised
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static FragmentFolderMessagesBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot,
      final Object bindingComponent) {
    // Inflates fragment_folder_messages through ViewDataBinding.inflateInternal, where root and
    // attachToRoot keep their LayoutInflater meaning, and casts the result to this type.
    return ((FragmentFolderMessagesBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.fragment_folder_messages, root, attachToRoot, bindingComponent));
  }

  public static FragmentFolderMessagesBinding inflate(final LayoutInflater inflater) {
    // touches the mapper holder so it gets initialised
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static FragmentFolderMessagesBinding inflate(final LayoutInflater inflater,
      final Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ((FragmentFolderMessagesBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, cz.obrirel.emailclient.R.layout.fragment_folder_messages, null, false, bindingComponent));
  }

  public static FragmentFolderMessagesBinding bind(final View view) {
    // touches the mapper holder so it gets initialised
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static FragmentFolderMessagesBinding bind(final View view,
      final Object bindingComponent) {
    // Binds a view that is already inflated instead of inflating a new one; the
    // fragment_folder_messages layout id lets ViewDataBinding.bind pick the binding for that view.
    return (FragmentFolderMessagesBinding)androidx.databinding.ViewDataBinding.bind(bindingComponent, view, cz.obrirel.emailclient.R.layout.fragment_folder_messages);
  }
}
