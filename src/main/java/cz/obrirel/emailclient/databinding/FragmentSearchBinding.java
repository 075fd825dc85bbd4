/*
 * Declares the typed binding for the search screen layout. It holds final references to the
 * layout's views and three bindable variables: the system bar insets, the view actions and the
 * view model. Callers get an instance from inflate, which builds the view tree from
 * R.layout.fragment_search, or from bind, which wraps a view tree already inflated from that
 * layout. Both paths go through ViewDataBinding and cast the result to this type. Setting the
 * three variables is left abstract, so a subclass decides which views refresh and when.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.search.view.ISearchViewActions;
import cz.obrirel.emailclient.search.viewmodel.ISearchViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSearchBinding extends ViewDataBinding {

	/**
	 * The view fields are final and are assigned once in the constructor, from the views the
	 * subclass located in the inflated layout.
	 */
	@NonNull
	public final ImageButton clearButton;

	@NonNull
	public final Toolbar editToolbar;

	@NonNull
	public final ProgressBar loadingIndicator;

	@NonNull
	public final ImageView searchIcon;

	@NonNull
	public final EditText searchInput;

	@NonNull
	public final RecyclerView searchList;

	@NonNull
	public final ConstraintLayout searchToolbar;

	@NonNull
	public final Barrier toolbarBarrier;

	/**
	 * These three fields are written by the subclass setters, and the getters below return them as
	 * stored. Each one is null until its setter runs.
	 */
	protected SystemBarsWindowInsets mSystemBarInsets;

	protected ISearchViewActions mViewActions;

	protected ISearchViewModel mViewModel;

	/**
	 * _localFieldCount is passed straight to ViewDataBinding. It sizes the slots the subclass uses
	 * to observe LiveData and StateFlow sources.
	 */
	public FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
			ImageButton clearButton, Toolbar editToolbar, ProgressBar loadingIndicator,
			ImageView searchIcon, EditText searchInput, RecyclerView searchList,
			ConstraintLayout searchToolbar, Barrier toolbarBarrier) {
		super(_bindingComponent, _root, _localFieldCount);
		this.clearButton = clearButton;
		this.editToolbar = editToolbar;
		this.loadingIndicator = loadingIndicator;
		this.searchIcon = searchIcon;
		this.searchInput = searchInput;
		this.searchList = searchList;
		this.searchToolbar = searchToolbar;
		this.toolbarBarrier = toolbarBarrier;
	}

	/**
	 * Implementations store the value in the matching protected field. Whether a rebind follows is
	 * up to the subclass.
	 */
	public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

	public abstract void setViewActions(@Nullable ISearchViewActions viewActions);

	public abstract void setViewModel(@Nullable ISearchViewModel viewModel);

	@Nullable
	public SystemBarsWindowInsets getSystemBarInsets() {
		return mSystemBarInsets;
	}

	@Nullable
	public ISearchViewActions getViewActions() {
		return mViewActions;
	}

	@Nullable
	public ISearchViewModel getViewModel() {
		return mViewModel;
	}

	/**
	 * Forwards to the four-argument overload with a null binding component.
	 */
	@NonNull
	public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot) {
		DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
		return inflate(inflater, root, attachToRoot, null);
	}

	@NonNull
	@Deprecated
	public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The cast holds only when R.layout.fragment_search maps to a subclass of this type;
		// otherwise it throws ClassCastException.
		return (FragmentSearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_search, root, attachToRoot, component);
	}

	/**
	 * Inflates with no parent and without attaching, so the root gets no layout params from a
	 * container.
	 */
	@NonNull
	public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
		DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
		return inflate(inflater, null);
	}

	@NonNull
	@Deprecated
	public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable Object component) {
		return (FragmentSearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_search, null, false, component);
	}

	/**
	 * Wraps a view tree that was already inflated from R.layout.fragment_search instead of
	 * inflating a new one.
	 */
	public static FragmentSearchBinding bind(@NonNull View view) {
		DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
		return bind(view, null);
	}

	@Deprecated
	public static FragmentSearchBinding bind(@NonNull View view, @Nullable Object component) {
		return (FragmentSearchBinding)ViewDataBinding.bind(component, view, R.layout.fragment_search);
	}
}
