package cz.obrirel.emailclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Layout with a header view that is moved along with the scrolling of its scrollable
 * child (ListView or EmailWebView). A shadow is drawn below the collapsed header.
 */
public class AnuHeaderScrollLayout extends FrameLayout {
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Abstract class for scrolling header (front view).
	 */
	public static abstract class HeaderScroller {
		
		//-----------------------------------------------------------------------------------------
		private HeaderScroller() {	
		}
		
		//-----------------------------------------------------------------------------------------
		/**
		 * Creates the header scroller.
		 * @param context Application context.
		 * @return New instance of header scroller.
		 */
		public static HeaderScroller createInstance(Context context) {
			// Always the translation-based scroller; the context is not used.
			return new HeaderScroller11();
		}
		
		/**
		 * Moves the header view.
		 * @param headerView View to scroll.
		 * @param offset New view Y position to set.
		 */
		public abstract void scrollHeader(View headerView, int offset);
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Scroller that moves the header view by its Y translation.
	 */
	public static class HeaderScroller11 extends HeaderScroller {

		//-----------------------------------------------------------------------------------------
		private HeaderScroller11() {
			super();
		}

		/**
		 * Implemented method for header scrolling.
		 * @param headerView View to scroll.
		 * @param offset New view Y position to set.
		 */
		@Override
		public void scrollHeader(View headerView, int offset) {
			if (headerView != null) {
				// Translation moves only the drawing, not the laid-out bounds, so offset is
				// relative to the layout top and a negative value moves the header up.
				headerView.setTranslationY(offset);
			}
		}
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Scroll listener for a ListView used as the scrollable view.
	 */
	public class ListViewScrollListener implements AbsListView.OnScrollListener {

		private ListView mListView;

		//-----------------------------------------------------------------------------------------
		public ListViewScrollListener(ListView listView) {
			this.mListView = listView;
			// Registering here replaces any scroll listener set on the list before, so creating
			// the object is enough and no reference needs to be kept.
			mListView.setOnScrollListener(this);
		}

		//-----------------------------------------------------------------------------------------
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			float headerVerticalTranslation = 0;
			int shadowOffset = 0;
			// With header 200 px and front view 56 px, the collapsed translation is -144 and
			// shadowOffset is 200.
			if (firstVisibleItem != 0) {
				// The offset holder row is scrolled out, the header is fully collapsed.
				headerVerticalTranslation = -mMaxHeaderScrollHeight;
				shadowOffset = mHeaderHeight;
			} else {
				if (mListView.getChildAt(0) != null) {
					// Row 0 is the offset holder, whose top goes negative as the list scrolls. A
					// top of -100 gives translation -100 and shadow 100. A top of -180 is clamped
					// to -144 while the shadow stays 180.
					headerVerticalTranslation = mListView.getChildAt(0).getTop();
					shadowOffset = -(int)headerVerticalTranslation;
					if (headerVerticalTranslation < -mMaxHeaderScrollHeight) {
						headerVerticalTranslation = -mMaxHeaderScrollHeight;
					}
				}
			}
			mHeaderScroller.scrollHeader(mHeaderView, (int)headerVerticalTranslation);
			
			// Remember the current header offset.
			int newOffset = -(int)headerVerticalTranslation;
			if (mHeaderOffset != newOffset) {
				mHeaderOffset = -((int)headerVerticalTranslation);
			}
			
			// Inform the view to repaint the shadow to the right place.
			if (shadowOffset != mShadowOffset) {
				mShadowOffset = shadowOffset;
				// Redraws only when the shadow actually moves, not on every scroll event.
				invalidate();
			}
		}

		//-----------------------------------------------------------------------------------------
		@Override
		public void onScrollStateChanged(AbsListView l, int scrollState) {
		}

	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Scroll listener for an EmailWebView used as the scrollable view.
	 */
	public class ScrollListener implements EmailWebView.OnScrollListener {

		//-----------------------------------------------------------------------------------------
		private ScrollListener() {
		}

		/**
		 * Called by the web view when it scrolls.
		 * @param scrollX View scroll X position.
		 * @param scrollY View scroll Y position.
		 * @param oldScrollX Last scroll X position.
		 * @param oldScrollY Last scroll Y position.
		 */
		@Override
		public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			int newOffset = scrollY;
			mHeaderOffset = -newOffset;
			// Keeps the offset in [-max, 0]. With max 144, scrollY 300 gives -144, and a negative
			// (overscrolled) scrollY leaves the header at rest.
			if (scrollY > mMaxHeaderScrollHeight) {
				mHeaderOffset = -mMaxHeaderScrollHeight;
			} else if (scrollY < 0) {
				mHeaderOffset = 0;
			}
			mHeaderScroller.scrollHeader(mHeaderView, mHeaderOffset);
		}
		
	}
	
	
	private int mHeaderFrontViewRes;
	private int mHeaderHeight = 0;
	/** Minimal header height after all scrolling is done */
	private int mHeaderMinHeight = 0;
	/** Current offset of the header. */
	private int mHeaderOffset;
	private HeaderScroller mHeaderScroller;
	private View mHeaderView;
	/** Shadow drawn below the collapsed header. */
	private GradientDrawable mShadowDrawable;
	/** Maximal distance the header can be scrolled. */
	private int mMaxHeaderScrollHeight;
	private int mMaxScrollShadowHeight = 7;
	private int mShadowOffset = 0;
	private View mOffsetHolderView;
	private View mScrollableView;
	
//---------------------------------------------------------------------------------------------
	public AnuHeaderScrollLayout(Context context) {
		this(context, null);
	}
	
	//-----------------------------------------------------------------------------------------
	public AnuHeaderScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	//-----------------------------------------------------------------------------------------
	public AnuHeaderScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHeaderScroller = HeaderScroller.createInstance(context);
		// Vertical fade from translucent black at the top to fully transparent.
		mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor("#70000000"), Color.parseColor("#00000000")});
		float density = getResources().getDisplayMetrics().density;
		// Converts 7 dp to pixels once: density 3 gives 21 px.
		mMaxScrollShadowHeight = (int) (mMaxScrollShadowHeight * density);
		// Blank spacer placed as the first list row, so the content starts below the overlaid
		// header.
		mOffsetHolderView = new View(context);
		
		// Recognizes of header and scrollable views.
		setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				// The first child is the scrollable view, the second one the header.
				if (getChildCount() == 1) {
					setScrollableView(child);
				} else if (getChildCount() == 2) {
					setHeaderView(child);
				}
			}
		});
	}
	
	//-----------------------------------------------------------------------------------------
	private void measureHeader() {
		if (mHeaderView != null) {
			mHeaderHeight = mHeaderView.getMeasuredHeight();
			// -1 keeps the header fixed, 0 lets the whole header scroll away, and any other value
			// is the id of the part that stays visible. A 200 px header with a 56 px front view
			// can scroll 144 px.
			if (mHeaderFrontViewRes == -1) {
				// The header does not scroll.
				mMaxHeaderScrollHeight = 0;
			} else if (mHeaderFrontViewRes == 0) {
				mMaxHeaderScrollHeight = mHeaderHeight;
			} else {
				// The id must resolve to a view inside this layout.
				mHeaderMinHeight = findViewById(mHeaderFrontViewRes).getMeasuredHeight();
				mMaxHeaderScrollHeight = mHeaderHeight - mHeaderMinHeight;
			}
			
			ViewGroup.LayoutParams params = null;
			if (mScrollableView instanceof ListView) {
				// ListView header rows require AbsListView.LayoutParams.
				params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, mHeaderHeight);
			} else if (mScrollableView instanceof EmailWebView) {
				params = new LayoutParams(LayoutParams.FILL_PARENT, mHeaderHeight);
			}
			mOffsetHolderView.setLayoutParams(params);
		}
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Sets the header view (with @tag="header").
	 * @param headerView Header view
	 */
	private void setHeaderView(View headerView) {
		mHeaderView = headerView;
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Assigns scroll listener and offset holder header to the ListView.
	 * @param scrollableView ListView to assign.
	 */
	private void setListViewScrollable(ListView scrollableView) {
		new ListViewScrollListener(scrollableView);
		// The holder becomes row 0, which onScroll reads through getChildAt(0).
		scrollableView.addHeaderView(mOffsetHolderView);
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Inner view should be marked with @tag="scrollable".
	 * @param scrollableView Scrollable view.
	 */
	private void setScrollableView(View scrollableView) {
		mScrollableView = scrollableView;
		if (scrollableView instanceof ListView) {
			setListViewScrollable((ListView) scrollableView);
		} else if (scrollableView instanceof EmailWebView) {
			setWebViewScrollable((EmailWebView) scrollableView);
		}
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Assign scroll listener to the WebView.
	 * @param scrollableView WebView to assign.
	 */
	private void setWebViewScrollable(EmailWebView scrollableView) {
		scrollableView.addScrollListener(new ScrollListener());
	}
	
	//-----------------------------------------------------------------------------------------
	// Draw the shadow above the scrolling content
	@Override
	public void draw(Canvas canvas) {
		// Children are drawn first so the shadow lies over them.
		super.draw(canvas);
		int shadowOffsetLimit = mHeaderHeight - mHeaderMinHeight;
		// The shadow appears only once the header is collapsed and grows with further scrolling,
		// up to the cap. With limit 144, an offset of 150 gives 6 px, and 180 gives 36 px capped
		// to 21.
		if (mShadowOffset >= shadowOffsetLimit) {
			int shadowHeight = mShadowOffset - mMaxHeaderScrollHeight;
			if (shadowHeight >= mMaxScrollShadowHeight) {
				shadowHeight = mMaxScrollShadowHeight;
			}
			// Starts at the bottom edge of the collapsed header.
			mShadowDrawable.setBounds(0, mHeaderMinHeight, getWidth(), mHeaderMinHeight + shadowHeight);
			mShadowDrawable.draw(canvas);
		}
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * @return Header height
	 */
	public int getHeaderHeight() {
		return mHeaderHeight;
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * @return Header view in the top.
	 */
	public View getHeaderView() {
		return mHeaderView;
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * @return Scrolling view (WebView, ListView).
	 */
	public View getScrollableView() {
		return mScrollableView;
	}

	//---------------------------------------------------------------------------------------------
	/**
	 * Keeps the offset holder view as tall as the header.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Resized only when the height differs, to avoid requesting a layout on every draw.
		if (mOffsetHolderView.getMeasuredHeight() != mHeaderHeight) {
			mOffsetHolderView.setMinimumHeight(mHeaderHeight);
			mOffsetHolderView.requestLayout();
		}
	}

	//-----------------------------------------------------------------------------------------
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	//-----------------------------------------------------------------------------------------
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure because measureHeader needs the header's measured height. If
		// no view carries a tag, the field keeps its current value.
		View scrollable = findViewWithTag("scrollable");
		if (scrollable != null && scrollable != mScrollableView) {
			setScrollableView(scrollable);
		}
		View header = findViewWithTag("header");
		if (header != null) {
			setHeaderView(header);
		}
		measureHeader();
	}
	
	//-----------------------------------------------------------------------------------------
	public void setHeaderFronView(int headerFrontViewRes) {
		// Takes effect at the next measure. Use -1, 0 or a view id, as interpreted in
		// measureHeader.
		mHeaderFrontViewRes = headerFrontViewRes;
	}
	
}
