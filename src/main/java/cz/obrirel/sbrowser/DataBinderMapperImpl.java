/*
 * Resolves data-binding lookups for this module: it lists the mappers of five other modules, turns
 * property ids back into names, and turns layout tags into layout ids. Both getDataBinder
 * overloads return null, and they demand a view tag only when the layout id maps to a positive
 * value in INTERNAL_LAYOUT_ID_LOOKUP.
 */
package cz.obrirel.sbrowser;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {

	/**
	 * SparseIntArray.get returns 0 for keys it does not hold, which the binder methods treat as no
	 * match.
	 */
	private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

	@Override
	public List<DataBinderMapper> collectDependencies() {
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		result.add(new cz.obrirel.ads.ui.DataBinderMapperImpl());
		result.add(new cz.obrirel.auth.DataBinderMapperImpl());
		result.add(new cz.obrirel.emailclient.DataBinderMapperImpl());
		result.add(new cz.obrirel.kommons.mvvm.DataBinderMapperImpl());
		return result;
	}

	public String convertBrIdToString(int localId) {
		// Ids outside 0 to 12 are not in the table, so SparseArray.get returns null for them.
		String tmpBrId = InnerBrLookup.sKeys.get(localId);
		return tmpBrId;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
			int layoutId) {
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if(localizedLayoutId > 0) {
			final Object tag = view.getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	public int getLayoutId(String tag) {
		// A null tag returns 0 without a map lookup, the same result as an unknown tag.
		if (tag == null) {
			return 0;
		}
		Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
					 View[] views,
					 int layoutId) {
		// Checked first so that views[0] below is never read from a null or empty array.
		if(views == null || views.length == 0) {
			return null;
		}
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if(localizedLayoutId > 0) {
			// Only the first view's tag is checked.
			final Object tag = views[0].getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	public static class InnerBrLookup {
		/**
		 * Keys and names must stay in step with the constants in BR.
		 */
		static final SparseArray<String> sKeys = new SparseArray<String>(13);

		static {
			sKeys.put(0, "_all");
			sKeys.put(1, "avatarImageUrl");
			sKeys.put(2, "bottomOffset");
			sKeys.put(3, "expanded");
			sKeys.put(4, "hasWarning");
			sKeys.put(5, "isAuthorized");
			sKeys.put(6, "isPremium");
			sKeys.put(7, "state");
			sKeys.put(8, "systemBarInsets");
			sKeys.put(9, "viewActions");
			sKeys.put(10, "viewModel");
			sKeys.put(11, "withDivider");
			sKeys.put(12, "withOpenProfileIcon");
		}

		private InnerBrLookup() {}
	}

	public static class InnerLayoutIdLookup {
		static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

		private InnerLayoutIdLookup() {}
	}

}
