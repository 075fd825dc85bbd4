/*
 * Implements the search screen binding by tracking changed inputs in a bit mask and recomputing
 * only the affected views on the next binding pass. Setting the insets or the view model ORs a bit
 * into mDirtyFlags and requests a rebind. So does a change in one of the five observed sources:
 * the insets StateFlow and the view model's empty, offline-result, query and loading LiveData.
 * executeBindings then snapshots and clears the mask and re-registers observers on the current
 * sources. From these it derives the toolbar top offset, the loading indicator visibility, and the
 * empty-state text and its visibility, and pushes them to the views through binding adapters.
 * Every access to the mask is synchronized on this instance.
 */
package cz.obrirel.emailclient.databinding;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.search.view.ISearchViewActions;
import cz.obrirel.emailclient.search.viewmodel.ISearchViewModel;
import cz.obrirel.emailclient.viewbinding.ViewBindAdapters;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt;

import androidx.databinding.DataBindingComponent;

import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.graphics.Insets;
import androidx.databinding.ViewDataBinding;

public class FragmentSearchBindingImpl extends FragmentSearchBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;

	/**
	 * Maps each id-tagged view in the layout to its slot in the bindings array. The constructor
	 * reads slots 4 to 9 through this map, while slots 0 to 3 hold the root and the views found by
	 * their binding tags.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.searchToolbar, 4);
		sViewsWithIds.put(R.id.searchIcon, 5);
		sViewsWithIds.put(R.id.clearButton, 6);
		sViewsWithIds.put(R.id.searchInput, 7);
		sViewsWithIds.put(R.id.toolbarBarrier, 8);
		sViewsWithIds.put(R.id.searchList, 9);
	}

	/**
	 * Root layout from slot 0; only its tag is touched here.
	 */
	@NonNull
	private final ConstraintLayout mboundView0;

	/**
	 * Shows the empty-state message; executeBindings sets both its text and its visibility.
	 */
	@NonNull
	private final TextView mboundView3;

	/**
	 * Bits 0x1 to 0x10 mark a change in observed sources 0 to 4, 0x20 the insets variable, 0x80
	 * the view model and 0x100 a full invalidation. Inside executeBindings, bits from 0x200 upward
	 * record derived branches: 0x200/0x400 and 0x8000/0x10000 for isEmpty false/true, 0x800/0x1000
	 * for hasOfflineResult false/true, and 0x2000/0x4000 for notLoading false/true.
	 */
	private long mDirtyFlags;

	public FragmentSearchBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
		// The 10 matches the bindings array size: the root plus nine views.
		this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, (ViewDataBinding.IncludedLayouts) sIncludes, (SparseIntArray) sViewsWithIds));
	}

	private FragmentSearchBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// The 5 is the number of observed source slots, ids 0 to 4 in onFieldChange. Array slots
		// are fixed; for example, slot 6 is the clear button and slot 1 is the edit toolbar.
		super(bindingComponent, root, 5,(ImageButton) bindings[6],
				(Toolbar) bindings[1],
				(ProgressBar) bindings[2],
				(ImageView) bindings[5],
				(EditText) bindings[7],
				(RecyclerView) bindings[9],
				(ConstraintLayout) bindings[4],
				(Barrier) bindings[8]
		);
		// The -1 is replaced by invalidateAll below, which sets the full-invalidation bit and
		// requests the first binding pass.
		mDirtyFlags = -1;
		// Clears the tags that mapBindings used to locate these views.
		this.editToolbar.setTag(null);
		this.loadingIndicator.setTag(null);
		this.mboundView0 = (ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.mboundView3 = (TextView) bindings[3];
		this.mboundView3.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Assigns rather than ORs. Because 0x100 is part of every mask in executeBindings, the next
	 * pass recomputes every view, whatever other bits were set.
	 */
	@Override
	public void invalidateAll() {
		synchronized(this) {
				mDirtyFlags = 0x100L;
		}
		requestRebind();
	}

	/**
	 * localFieldId is the slot passed to updateLiveDataRegistration or updateStateFlowRegistration
	 * in executeBindings; for example, slot 3 is the query LiveData. An unknown slot returns false
	 * and marks nothing.
	 */
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeSystemBarInsetsInsetsFlow((MutableStateFlow) object, fieldId);
			case 1 :
				return onChangeViewModelIsEmpty((androidx.lifecycle.LiveData) object, fieldId);
			case 2 :
				return onChangeViewModelHasOfflineResult((androidx.lifecycle.LiveData) object, fieldId);
			case 3 :
				return onChangeViewModelQuery((androidx.lifecycle.LiveData) object, fieldId);
			case 4 :
				return onChangeViewModelIsLoading((androidx.lifecycle.LiveData) object, fieldId);
		}
		return false;
	}

	/**
	 * Only the whole-value notification (BR._all) marks the insets bit; any other fieldId returns
	 * false, so no rebind follows. The four handlers below follow the same rule with bits 0x2,
	 * 0x4, 0x8 and 0x10.
	 */
	private boolean onChangeSystemBarInsetsInsetsFlow(MutableStateFlow theChangedRef,
			int fieldId) {
		switch (fieldId) {
			case BR._all : {
				synchronized(this) {
						mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelIsEmpty(androidx.lifecycle.LiveData theChangedRef, int fieldId) {
		switch (fieldId) {
			case BR._all : {
				synchronized(this) {
						mDirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelHasOfflineResult(androidx.lifecycle.LiveData theChangedRef, int fieldId) {
		switch (fieldId) {
			case BR._all : {
				synchronized(this) {
						mDirtyFlags |= 0x4L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelQuery(androidx.lifecycle.LiveData theChangedRef, int fieldId) {
		switch (fieldId) {
			case BR._all : {
				synchronized(this) {
						mDirtyFlags |= 0x8L;
				}
				return true;
			}
		}
		return false;
	}

	private boolean onChangeViewModelIsLoading(androidx.lifecycle.LiveData theChangedRef, int fieldId) {
		switch (fieldId) {
			case BR._all : {
				synchronized(this) {
						mDirtyFlags |= 0x10L;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only for the three variable ids this layout declares. Any other id is ignored
	 * and reported as false.
	 */
	@Override
	public boolean setVariable(int variableId, Object variable) {
		var __rootContinuation = true;
		if (BR.systemBarInsets == variableId) {
				setSystemBarInsets((SystemBarsWindowInsets)variable);
				__rootContinuation = __rootContinuation && true;
		} else if (BR.viewActions == variableId) {
				setViewActions((ISearchViewActions)variable);
				__rootContinuation = __rootContinuation && true;
		} else if (BR.viewModel == variableId) {
				setViewModel((ISearchViewModel)variable);
				__rootContinuation = __rootContinuation && true;
		} else {
				__rootContinuation = false;
		}
		return __rootContinuation;
	}

	/**
	 * Sets bit 0x20, which belongs only to the 0x121 mask, so just the toolbar top offset is
	 * recomputed from the new insets flow.
	 */
	@Override
	public void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets) {
		this.mSystemBarInsets = systemBarInsets;
		synchronized(this) {
				mDirtyFlags |= 0x20L;
		}
		notifyPropertyChanged(BR.systemBarInsets);
		super.requestRebind();
	}

	/**
	 * Only stores the reference: no dirty bit is set, no rebind is requested, and executeBindings
	 * does not read this field.
	 */
	@Override
	public void setViewActions(@Nullable ISearchViewActions viewActions) {
		this.mViewActions = viewActions;
	}

	/**
	 * Bit 0x80 is in every mask except the insets one. A new view model therefore re-reads all
	 * four of its LiveData sources and moves the observers to them.
	 */
	@Override
	public void setViewModel(@Nullable ISearchViewModel viewModel) {
		this.mViewModel = viewModel;
		synchronized(this) {
				mDirtyFlags |= 0x80L;
		}
		notifyPropertyChanged(BR.viewModel);
		super.requestRebind();
	}

	/**
	 * Snapshots and clears the mask under the lock, so a change arriving during the pass sets
	 * fresh bits for the next pass. Example after only setViewModel (0x80): isEmpty true adds
	 * 0x400 and 0x10000, which enables the isLoading read. isLoading false gives notLoading true
	 * and bit 0x4000, so the query is read. A query of "abc" then makes the empty text visible
	 * while the loading indicator stays hidden.
	 */
	@Override
	@SuppressLint("WrongThread")
	public void executeBindings() {
		long dirtyFlags;

		synchronized(this) {
				dirtyFlags = this.mDirtyFlags;
				this.mDirtyFlags = 0;
		}

		SystemBarsWindowInsets systemBarInsets = this.mSystemBarInsets;
		ISearchViewModel viewModel = this.mViewModel;
		String viewModelQueryGetValue = null;
		boolean emptyTextVisible = false;
		int systemBarInsetsInsetsTopInset;

		// 0x121 covers invalidation, the insets variable and the insets flow itself.
		if ((dirtyFlags & 0x121L) != 0) {
			MutableStateFlow systemBarInsetsInsetsFlow = null;
			if (systemBarInsets != null) {
				systemBarInsetsInsetsFlow = systemBarInsets.getInsetsFlow();
			}

			// Moves the observer in slot 0 to the current flow, so a later emission calls
			// onFieldChange with slot 0.
			androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, systemBarInsetsInsetsFlow);

			Insets systemBarInsetsInsetsFlowValue = null;
			if (systemBarInsetsInsetsFlow != null) {
				systemBarInsetsInsetsFlowValue = (Insets) ((MutableStateFlow) systemBarInsetsInsetsFlow).getValue();
			}
			// A null insets object, flow or flow value yields a top offset of 0.
			if (systemBarInsetsInsetsFlowValue != null) {
				systemBarInsetsInsetsTopInset = systemBarInsetsInsetsFlowValue.top;
			} else {
				systemBarInsetsInsetsTopInset = 0;
			}
		} else {
			systemBarInsetsInsetsTopInset = 0;
		}

		boolean viewModelIsEmptyValue;
		String emptyText;
		if ((dirtyFlags & 0x19eL) != 0) {
			// Reads isEmpty whenever anything feeding the loading indicator or the empty-text
			// visibility changed. The offline-result bit 0x4 is left out because it only changes
			// the text.
			if ((dirtyFlags & 0x19aL) != 0) {
				androidx.lifecycle.LiveData viewModelIsEmpty = null;
				if (viewModel != null) {
					viewModelIsEmpty = viewModel.isEmpty();
				}

				updateLiveDataRegistration(1, viewModelIsEmpty);

				// safeUnbox turns a null LiveData value into false, so an unset isEmpty counts as
				// not empty.
				viewModelIsEmptyValue = safeUnbox(viewModelIsEmpty != null ? (Boolean) viewModelIsEmpty.getValue() : null);
				if ((dirtyFlags & 0x192L) != 0) {
					dirtyFlags |= viewModelIsEmptyValue ? 0x400L : 0x200L;
				}
				if ((dirtyFlags & 0x19aL) != 0) {
					if (viewModelIsEmptyValue) {
						dirtyFlags |= 0x10000L;
					}
					else {
						dirtyFlags |= 0x8000L;
					}
				}
			} else {
				viewModelIsEmptyValue = false;
			}
			// 0x184 is invalidation, a view model change or an offline-result change. The text
			// uses the no-connection string when an offline result is flagged and the no-results
			// string otherwise.
			if ((dirtyFlags & 0x184L) != 0) {
				androidx.lifecycle.LiveData viewModelHasOfflineResult = null;
				if (viewModel != null) {
					viewModelHasOfflineResult = viewModel.getHasOfflineResult();
				}

				updateLiveDataRegistration(2, viewModelHasOfflineResult);

				boolean viewModelHasOfflineResultValue = safeUnbox(viewModelHasOfflineResult != null ? (Boolean) viewModelHasOfflineResult.getValue() : null);
				if ((dirtyFlags & 0x184L) != 0) {
					dirtyFlags |= viewModelHasOfflineResultValue ? 0x1000L : 0x800L;
				}
				Resources resources = mboundView3.getResources();
				emptyText = resources.getString(viewModelHasOfflineResultValue ? R.string.emailclient_notification_search_no_connection : R.string.emailclient_search_no_results);
			} else {
				emptyText = null;
			}
		} else {
			emptyText = null;
			viewModelIsEmptyValue = false;
		}

		// The tint attribute is applied only on a full invalidation. Otherwise 0 is computed but
		// not used, since the adapter call is skipped.
		int toolbarIconTint = (dirtyFlags & 0x100L) != 0 ? R.attr.toolbarIconTint : 0;

		boolean viewModelIsLoadingValue;
		boolean notLoading;
		// Loading state is read only when isEmpty was true (bit 0x400 or 0x10000), so its observer
		// is registered only for an empty list.
		if ((dirtyFlags & 0x10400L) != 0) {
			androidx.lifecycle.LiveData viewModelIsLoading = null;
			if (viewModel != null) {
				viewModelIsLoading = viewModel.isLoading();
			}

			updateLiveDataRegistration(4, viewModelIsLoading);

			viewModelIsLoadingValue = safeUnbox(viewModelIsLoading != null ? (Boolean) viewModelIsLoading.getValue() : null);
			if ((dirtyFlags & 0x10000L) != 0) {
				notLoading = !viewModelIsLoadingValue;
			} else {
				notLoading = false;
			}
		} else {
			viewModelIsLoadingValue = false;
			notLoading = false;
		}

		// The spinner shows only when the list is empty and loading; when isEmpty is false, the
		// loading value stays false.
		boolean loadingIndicatorVisible = (dirtyFlags & 0x192L) != 0 && viewModelIsEmptyValue && viewModelIsLoadingValue;

		// Forces notLoading to false for a non-empty list and records the outcome in bit 0x4000 or
		// 0x2000, which gates the query read below.
		if ((dirtyFlags & 0x19aL) != 0) {
			if (!viewModelIsEmptyValue) {
				notLoading = false;
			}
			if (notLoading) {
				dirtyFlags |= 0x4000L;
			}
			else {
				dirtyFlags |= 0x2000L;
			}
		} else {
			notLoading = false;
		}

		// The query is only observed while the list is empty and nothing is loading
		boolean viewModelQueryNotEmpty;
		if ((dirtyFlags & 0x4000L) != 0) {
			androidx.lifecycle.LiveData viewModelQuery = null;
			if (viewModel != null) {
				viewModelQuery = viewModel.getQuery();
			}

			updateLiveDataRegistration(3, viewModelQuery);

			if (viewModelQuery != null) {
				viewModelQueryGetValue = (String) viewModelQuery.getValue();
			}
			// A null query counts as not empty, so only a query equal to "" hides the empty text.
			viewModelQueryNotEmpty = !(viewModelQueryGetValue != null ? viewModelQueryGetValue.isEmpty() : false);
		} else {
			viewModelQueryNotEmpty = false;
		}

		// emptyTextVisible stays false unless the list is empty, nothing is loading and the query
		// is not empty.
		if ((dirtyFlags & 0x19aL) != 0 && notLoading) {
			emptyTextVisible = viewModelQueryNotEmpty;
		}

		// Each view update below runs only when its mask matches, so unchanged views are not
		// touched.
		if ((dirtyFlags & 0x100L) != 0) {
			ViewBindAdaptersKt.setNavigationIconTintAttr(this.editToolbar, toolbarIconTint);
		}
		if ((dirtyFlags & 0x121L) != 0) {
			ViewBindAdaptersKt.setTopInsetOffset(this.editToolbar, systemBarInsetsInsetsTopInset);
		}
		if ((dirtyFlags & 0x192L) != 0) {
			ViewBindAdapters.setVisible(this.loadingIndicator, loadingIndicatorVisible);
		}
		if ((dirtyFlags & 0x184L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, emptyText);
		}
		if ((dirtyFlags & 0x19aL) != 0) {
			ViewBindAdapters.setVisible(this.mboundView3, emptyTextVisible);
		}
	}

	/**
	 * Any remaining dirty bit, including the 0x100 set at construction, means a binding pass is
	 * still due.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
}
