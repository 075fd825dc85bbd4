/*
 * Draws thin divider lines between consecutive child rows of a group in an expandable list. Rows
 * tagged with a GroupViewHolder count as headers; each run of rows after a header, or from the top
 * when the first visible row is not a header, gets a divider under every row except the one before
 * the next header and the last visible row.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.handoff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.ViewUtils;

public class ItemDecorator {
	private final Rect bounds = new Rect();
	private Drawable divider;
	private int height;
	
	public ItemDecorator(Context context) {
		// 0.5dp converted to pixels; the divider is a drawable made from a color resource.
		height = ViewUtils.convetrDpToPx(context, 0.5f);
		divider = context.getDrawable(R.color.primary_2);
	}
	
	private boolean isHeaderOrShowMore(View view) {
		// Headers are recognized by their view tag, not by list position.
		return view.getTag() instanceof HandoffExpandableListAdapter.GroupViewHolder;
	}
	
	public void onDraw(Canvas canvas, ExpandableListView parent) {
		if (divider == null) {
			return;
		}
		
		int left;
		int right;
		
		if (parent.getClipToPadding()) {
			left = parent.getPaddingLeft();
			right = parent.getWidth() - parent.getPaddingRight();
			// Clips to the padded area so dividers stay out of the padding.
			canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
		} else {
			left = 0;
			right = parent.getWidth();
		}
		
		final int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			boolean headerOrShowMore = isHeaderOrShowMore(child);
			
			// With visible rows header, child, child, header, child: the first run starts at row 1
			// and draws under row 1 only, stopping at row 2 because row 3 is a header; the second
			// run starts at row 4, the last row, so nothing is drawn.
			if (headerOrShowMore || (i == 0 && !headerOrShowMore)) {
				int start = i;
				if (headerOrShowMore) {
					start++;
				}
				
				// Draw dividers under each item of the group, except the last one before the next header
				for (int j = start; j < count; j++) {
					View childQ = parent.getChildAt(j);
					// Clamped to count - 1 so the last row compares against itself instead of
					// reading past the end.
					boolean nextIsHeader = isHeaderOrShowMore(parent.getChildAt(Math.min(j + 1, count - 1)));
					boolean isLastChild = j == count - 1;
					if (nextIsHeader || isLastChild) {
						break;
					}
					
					childQ.getHitRect(bounds);
					// The band ends at the row's bottom edge, moved by its translation, and
					// extends height pixels upward, so it lies inside the row; the variable named
					// bottom holds the smaller y.
					int top = bounds.bottom + Math.round(childQ.getTranslationY());
					int bottom = top - height;
					divider.setBounds(left, bottom, right, top);
					divider.draw(canvas);
				}
			}
		}
	}
}
