/*
 * Wraps a panel_bar_buffer_item view whose root is its only bound view, exposed both through
 * getRoot() and as bufferForRemainder. Both inflate overloads inflate the layout, add it to the
 * parent only on request, and hand it to bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class PanelBarBufferItemBinding implements ViewBinding {
	private final View rootView;

	public final View bufferForRemainder;

	private PanelBarBufferItemBinding(@NonNull View rootView, @NonNull View bufferForRemainder) {
		this.rootView = rootView;
		this.bufferForRemainder = bufferForRemainder;
	}

	@Override
	@NonNull
	public View getRoot() {
		return rootView;
	}

	@NonNull
	public static PanelBarBufferItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PanelBarBufferItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.panel_bar_buffer_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static PanelBarBufferItemBinding bind(@NonNull View rootView) {
		// @NonNull is not checked at run time, so a null root is rejected here with the message
		// "rootView".
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		// No descendant lookup is done, and any view type is accepted.
		View bufferForRemainder = rootView;

		return new PanelBarBufferItemBinding(rootView, bufferForRemainder);
	}
}
