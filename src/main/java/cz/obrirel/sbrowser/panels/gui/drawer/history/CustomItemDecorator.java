/*
 * Adds a divider gap below every row of a RecyclerView and paints a colored line into that gap for
 * ordinary history rows. getItemOffsets reserves height pixels under each item, and onDraw walks
 * the visible children, mapping each to its adapter position from the first visible one, and skips
 * headers, rows followed by a header and the last visible row.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.ViewUtils;


public class CustomItemDecorator extends RecyclerView.ItemDecoration {
	private final int height;
	private final Drawable divider;
	private final Rect bounds = new Rect();
	
	public CustomItemDecorator(Context context) {
		height = ViewUtils.convetrDpToPx(context, 0.5f);
		divider = context.getDrawable(R.color.primary_1);
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Without a drawable no space is reserved, matching onDraw, which then draws nothing.
		if (divider == null) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		
		// Reserves the gap on every item, headers included; onDraw leaves the skipped gaps
		// unpainted.
		outRect.set(0, 0, 0, height);
	}
	
	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		// The cast below requires a LinearLayoutManager.
		if (parent.getLayoutManager() == null || divider == null) {
			return;
		}
		
		// Saved and restored around the clip so it does not carry into later drawing on the same
		// canvas.
		canvas.save();
		int left;
		int right;
		
		if (parent.getClipToPadding()) {
			left = parent.getPaddingLeft();
			right = parent.getWidth() - parent.getPaddingRight();
			canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
		} else {
			left = 0;
			right = parent.getWidth();
		}
		
		final int count = parent.getChildCount();
		// Child index plus this position gives the adapter position, which holds while children
		// are laid out in adapter order; with no children the loop does not run.
		final int firstVisibleItem = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
		for (int i = firstVisibleItem; i < firstVisibleItem + count; i++) {
			View child = parent.getChildAt(i - firstVisibleItem);
			int childType = parent.getAdapter().getItemViewType(i);
			RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(i);
			RecyclerView.ViewHolder nextHolder = parent.findViewHolderForAdapterPosition(Math.min(i + 1, firstVisibleItem + count - 1));
			
			// A row counts as a header when its view type is 0 or its HistoryViewHolder reports
			// isHeader(); for the next row only the holder check applies, with the index clamped
			// to the last visible position.
			boolean nextIsHeader = (nextHolder instanceof RecentPanelsAdapter.HistoryViewHolder && ((RecentPanelsAdapter.HistoryViewHolder) nextHolder).isHeader()) || childType == 0;
			boolean currentIsHeader = (holder instanceof RecentPanelsAdapter.HistoryViewHolder && ((RecentPanelsAdapter.HistoryViewHolder) holder).isHeader()) || childType == 0;
			boolean isLastChild = i == firstVisibleItem + count - 1;
			if (nextIsHeader || currentIsHeader || isLastChild) {
				continue;
			}
			
			// Decorated bounds include the offset from getItemOffsets, so the band from bottom -
			// height to bottom lands in the reserved gap when the row has no bottom margin; bottom
			// 300 and height 2 draw from 298 to 300.
			parent.getDecoratedBoundsWithMargins(child, bounds);
			int bottom = bounds.bottom + Math.round(child.getTranslationY());
			int top = bottom - height;
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
		
		canvas.restore();
	}
}
