/*
 * An image view that can clip its drawing to a rectangle or to inset margins, and can derive its
 * height from its width through an aspect ratio. When scaling is enabled and the scale type is
 * MATRIX, the user can pan, pinch-zoom and double-tap-zoom the image. Touches go to a
 * ViewTouchController whose callbacks reach ImageTouchController, which calls the static *Of
 * helpers. Those helpers change the shared mScaleMatrix and recompute mImageRect, the image bounds
 * in view coordinates. onMeasure fits and centers the image first; timer-driven animations stored
 * in mAnimation later fling, zoom or snap it back into place.
 */
package cz.obrirel.emailclient.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import cz.obrirel.emailclient.R;

public class ScalableImageView extends AppCompatImageView {

	private View.OnClickListener mOnClickListener;
	private int mClipLeft, mClipTop, mClipRight, mClipBottom;
	/**
	 * Any value of zero or below turns the ratio off; onMeasure only applies it when positive,
	 * e.g. a measured width of 600 with ratio 1.5 gives a height of 400.
	 */
	private float mAspectRatio = -1;
	
	/**
	 * When set, this rectangle wins over the deprecated inset margins in draw.
	 */
	private Rect mClipRect;
	
	
	public ScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	public ScalableImageView(Context context) {
		super(context, null);
		init(context, null);
	}
	
	/**
	 * Attributes are read only when inflated from XML, where imageScaleEnabled defaults to false;
	 * a view built in code keeps scaling off until setScalableImage is called.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScalableImageView);
			setScalableImage(typedArray.getBoolean(R.styleable.ScalableImageView_imageScaleEnabled, false));
			typedArray.recycle();
		}
	}
	
	public void setAspectRatio(float aspectRatio) {
		mAspectRatio = aspectRatio;
	}
	
	/**
	 * Takes effect at the next initImageRect, which onMeasure runs.
	 */
	public void setScaleFitView(boolean scaleFitView) {
		mScaleFitView = scaleFitView;
	}
	
	@Override
	public void setOnClickListener(final View.OnClickListener onClickListener) {		
		super.setOnClickListener(onClickListener);
		// Kept because, with scaling on, onTouchEvent skips super.onTouchEvent, so the normal
		// click path never fires; ImageTouchController.onClick calls this listener instead.
		mOnClickListener = onClickListener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The aspect ratio replaces whatever height the measure spec produced; the width stays as
		// measured.
		if (mAspectRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, (int)(width/mAspectRatio));
		}
		
		// Fitting runs on every measure, so any zoom or pan the user made is reset to the fitted,
		// centered state.
		if (mScaleMode && getScaleType() == ScaleType.MATRIX) {
			initImageRect();
		}
		
		if (mViewTouchController != null) {
			// The controller gets the final size, after any aspect-ratio change.
			mViewTouchController.setViewport(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Deprecated
	public void setCliping(int left, int top, int right, int bottom) {
		mClipLeft = left;
		mClipTop = top;
		mClipRight = right;
		mClipBottom = bottom;
	}
	
	/**
	 * 크롭영역 설정
	 */
	public void setClipRect(int left, int top, int right, int bottom) {
		if (mClipRect == null) {
			mClipRect = new Rect();
		}
		mClipRect.set(left, top, right, bottom);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Any exception thrown while drawing is logged and dropped, so that frame draws nothing
		// further.
		try {
			if (mClipRect != null) {
				canvas.save();
				canvas.clipRect(mClipRect);
				super.draw(canvas);
				canvas.restore();
			} else if (mClipLeft > 0 || mClipTop > 0 || mClipBottom > 0 || mClipRight > 0) {
				canvas.save();
				// Right and bottom come from the current size on each draw, so the insets follow
				// resizes; a width of 300 with mClipRight 20 clips at x 280.
				canvas.clipRect(mClipLeft, mClipTop, getWidth() - mClipRight, getHeight() - mClipBottom);
				super.draw(canvas);
				canvas.restore();
			} else {
				super.draw(canvas);
			}
		}
		catch (Exception e) {
			Log.e("ScalableImageView", e.toString());
		}
	}
	
	public float getAspectRatio() {
		return mAspectRatio;
	}
	
	
	// Scaling Feature ///////////////////////////////////////////////////
	//
	
	private ViewTouchController mViewTouchController;
	private Matrix mScaleMatrix;
	private RectF mImageRect;
	private boolean mScaleMode = false;
	private boolean mScaleFitView = true;
	private int mImageWidth, mImageHeight;
	private float mInitScale = 1.0f;
	private Animation mAnimation;
	
	public void setScalableImage(boolean scalableImage) {
		// Both this flag and a MATRIX scale type must hold; setScaleType checks the same pair, so
		// the calls may come in either order.
		mScaleMode = scalableImage;

		boolean enable = scalableImage && getScaleType() == ScaleType.MATRIX;
		// Each enable builds a new identity matrix, so calling this again discards any current
		// zoom.
		enableScaleMode(enable);
	}
	
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		
		boolean enable = scaleType == ScaleType.MATRIX && mScaleMode;
		enableScaleMode(enable);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (mViewTouchController != null) {
			// With a controller, the superclass never sees the event, so its own click and
			// long-press handling is bypassed.
			handled = mViewTouchController.onTouchEvent(event);
		} else {
			handled = super.onTouchEvent(event);
		}
		
		// Multi-touch always stops the parent from intercepting, so a scrolling parent cannot
		// steal a pinch; a single finger blocks it only when the controller used the move.
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		else {
			getParent().requestDisallowInterceptTouchEvent(handled);
		}
		
        return handled;
    }

	/**
	 * Animation.onFinish also calls this, so a finished task stops itself and clears the field.
	 */
	public void cancelAnimation() {
		if (mAnimation != null) {
			mAnimation.stop();
			mAnimation = null;
		}
	}

	private void enableScaleMode(boolean enable) {
		if (enable) {
			mScaleMatrix = new Matrix();
			mScaleMatrix.reset();
			setImageMatrix(mScaleMatrix);
			// The rect stays empty until initImageRect maps the image bounds into it.
			mImageRect = new RectF();
			
			ImageTouchController ovc = new ImageTouchController();
			mViewTouchController = ViewTouchController.createControlInterface(getContext());
			// One ImageTouchController receives both move and click callbacks.
			mViewTouchController.setOnMoveListener(ovc);
			mViewTouchController.setOnClickListener(ovc);
			mViewTouchController.setCoordMode(ViewTouchController.CoordMode.Absolute);
		}
		else {
			mScaleMatrix = null;
			setImageMatrix(null);
			// Dropping the controller makes onTouchEvent fall back to the superclass.
			mViewTouchController = null;
			mImageRect = null;
		}
	}
	
	/**
	 * Fits the image inside the padded area and centers it. Example: a 1000x500 area with a
	 * 2000x500 image gives factors 0.5 and 1.0, so the scale is 0.5 and the image is 1000x250; tx
	 * is (int)(0.5 + 0.5*0) = 0 and ty is (int)(0.5 + 125) = 125, where the 0.5 rounds to nearest.
	 * A smaller image keeps scale 1 unless mScaleFitView is set. The resulting scale becomes
	 * mInitScale, the reference for zooming and settling.
	 */
	private void initImageRect() {
		final Drawable img = getDrawable();
		final int viewWidth, viewHeight;

		if (img != null) {
			mImageWidth = img.getIntrinsicWidth();
			mImageHeight = img.getIntrinsicHeight();
			viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

			// scaled image
			float imgScaleFactor = 1f;
			if (mImageWidth > viewWidth || mImageHeight > viewHeight || mScaleFitView) {
				final float widthFactor = (float)viewWidth/mImageWidth;
				final float heightFactor = (float)viewHeight/mImageHeight;
				imgScaleFactor = Math.min(widthFactor, heightFactor);
			}

			// centered image
			int tx = (int)(0.5f + 0.5f * (viewWidth - imgScaleFactor * mImageWidth));
			int ty = (int)(0.5f + 0.5f * (viewHeight - imgScaleFactor * mImageHeight));

			mScaleMatrix.reset();

			mScaleMatrix.setScale(imgScaleFactor, imgScaleFactor);
			mScaleMatrix.postTranslate(tx, ty);
			mImageRect.set(0, 0, mImageWidth, mImageHeight);
			mScaleMatrix.mapRect(mImageRect);

			final float[] values = new float[9];
			mScaleMatrix.getValues(values);
			mInitScale = values[Matrix.MSCALE_X];
			
			setImageMatrix(mScaleMatrix);
		}
		else {
			// With no drawable, the rect becomes empty and the matrix returns to identity.
			mImageWidth = mImageHeight = 0;
			mImageRect.setEmpty();
			mScaleMatrix.reset();
		}
	}

	/**
	 * With zero motion, asks whether the image overhangs any edge. Otherwise the dominant axis
	 * decides: a drag of (10, 3) is horizontal and rightward, so it is movable only if the image's
	 * left edge lies left of the view's left edge. Equal magnitudes fall through to the vertical
	 * check.
	 */
	private boolean isImageMovable(float moveByX, float moveByY) {
		final int viewLeft = getPaddingLeft();
		final int viewRight = getWidth() - getPaddingRight();
		final int viewTop = getPaddingTop();
		final int viewBottom = getHeight() - getPaddingBottom();
		
		if (moveByX == 0 && moveByY == 0) /* check whole area */ {
			return (viewLeft > mImageRect.left 
					|| viewRight < mImageRect.right
					|| viewTop > mImageRect.top 
					|| viewBottom < mImageRect.bottom);
		} else {

			if (moveByX > 0 && Math.abs(moveByX) > Math.abs(moveByY)) {
				return (viewLeft > mImageRect.left);
			} else if (moveByX < 0 && Math.abs(moveByX) > Math.abs(moveByY)) {
				return (viewRight < mImageRect.right);
			} else {
				return (viewTop > mImageRect.top 
						|| viewBottom < mImageRect.bottom);				
			}

		}
	}

	/**
	 * Clamps the move per axis so an overhanging edge never pulls inside the view, and an axis
	 * where the image already fits does not move.
	 */
	private void moveImage(float moveByX, float moveByY) {

		final int viewLeft = getPaddingLeft();
		final int viewRight = getWidth() - getPaddingRight();
		final int viewTop = getPaddingTop();
		final int viewBottom = getHeight() - getPaddingBottom();
		
		if (viewLeft <= mImageRect.left && viewRight >= mImageRect.right) {
			moveByX = 0;
		} else if (moveByX > 0 && mImageRect.left + moveByX > viewLeft) {
			// Moves by exactly -left so the left edge lands at x 0; e.g. with left at -30 and a
			// move of 50, the move becomes 30.
			moveByX = -mImageRect.left;

		} else if (moveByX < 0 && mImageRect.right + moveByX < viewRight) {
			moveByX = viewRight - mImageRect.right;
		}

		if (viewTop <= mImageRect.top && viewBottom >= mImageRect.bottom) {
			moveByY = 0;
		} else if (moveByY > 0 && mImageRect.top + moveByY > viewTop) {
			moveByY = -mImageRect.top;

		} else if (moveByY < 0 && mImageRect.bottom + moveByY < viewBottom) {
			moveByY = viewBottom - mImageRect.bottom;
		}

		mScaleMatrix.postTranslate(moveByX, moveByY);
		setImageMatrix(mScaleMatrix);
		// The rect is rebuilt from the intrinsic bounds through the matrix, not offset, so it
		// stays in step with whatever the matrix now holds.
		mImageRect.set(0, 0, mImageWidth, mImageHeight);
		mScaleMatrix.mapRect(mImageRect);
	}

	/**
	 * Scales about the given point by moving it to the origin, scaling, then moving it back. No
	 * limits apply here; onPinchEnd calls settleImage to undo any shrink below the fitted size.
	 */
	private void scaleImage(float scaleBy, float centerX, float centerY) {
		mScaleMatrix.postTranslate(-centerX, -centerY);
		mScaleMatrix.postScale(scaleBy, scaleBy);
		mScaleMatrix.postTranslate(centerX, centerY);
		setImageMatrix(mScaleMatrix);
		mImageRect.set(0, 0, mImageWidth, mImageHeight);
		mScaleMatrix.mapRect(mImageRect);
	}

	
	private void zoomImage(float centerX, float centerY) {
		float [] values = new float[9];
		mScaleMatrix.getValues(values);
		float oldScale = values[Matrix.MSCALE_X];
		float scale;
		// zoomed in: go back to the initial scale, otherwise zoom in twice
		if (oldScale > mInitScale && (mInitScale/oldScale < 0.9f)) {
			scale = mInitScale;
		} else {
			scale = 2;
		}
		scale = (float)scale / oldScale;
		
		Matrix matrix = new Matrix(mScaleMatrix);
    	matrix.postTranslate(-centerX, -centerY);
    	matrix.postScale(scale, scale);
    	matrix.postTranslate(centerX, centerY);
    	RectF rect = new RectF(0, 0, mImageWidth, mImageHeight);
    	matrix.mapRect(rect);
		
		// Any running animation is stopped before it is replaced; ScaleImageAnimation settles the
		// image when it finishes.
		cancelAnimation();
		mAnimation = new ScaleImageAnimation(scale, centerX, centerY, 250);
		mAnimation.start();
	}

	/**
	 * Per axis, an image narrower than the area is centered, and otherwise a gap at one edge is
	 * closed. Example: a 1000-wide area with the image at left 100 and right 700 has center 400,
	 * so moveByX is 500 - 400 = 100.
	 */
	private void settleImage() {

		final int viewWidth, viewHeight;
		final float moveByX, moveByY;
		final int startWidth;

		final int viewLeft = getPaddingLeft();
		final int viewRight = getWidth() - getPaddingRight();
		final int viewTop = getPaddingTop();
		final int viewBottom = getHeight() - getPaddingBottom();

		viewWidth = viewRight - viewLeft;
		viewHeight = viewBottom - viewTop;
		startWidth = (int)(mImageWidth * mInitScale);

		if (mImageRect.width() < viewWidth) {
			// center horizontally
			moveByX = viewWidth * 0.5f - mImageRect.centerX();

		} else if (mImageRect.left > viewLeft) {
			// left to edge
			moveByX = viewLeft - mImageRect.left;

		} else if (mImageRect.right < viewRight) {
			// right to edge
			moveByX = viewRight - mImageRect.right;

		} else {
			moveByX = 0.f;
		}

		if (mImageRect.height() < viewHeight) {
			// center vertically
			moveByY = viewHeight * 0.5f - mImageRect.centerY();

		} else if (mImageRect.top > viewTop) {
			// top to edge
			moveByY = viewTop - mImageRect.top;
			
		} else if (mImageRect.bottom < viewBottom) {
			// bottom to edge
			moveByY = viewBottom - mImageRect.bottom;

		} else {
			moveByY = 0.f;
		}
		
		float targetScaleBy;
		// Scales back up to the initially fitted width, e.g. startWidth 1000 and width 800 give
		// 1.25; zero means no scaling is needed.
		if (mImageRect.width() < startWidth) {
			targetScaleBy = startWidth/mImageRect.width();
		} else {
			targetScaleBy = 0f;
		}

		// No animation starts when the image is already in place.
		if (moveByX != 0 || moveByY != 0 || targetScaleBy != 0) {
    		mAnimation = new SettleImageAnimation(targetScaleBy, moveByX, moveByY, 250);
    		mAnimation.start();
		}
    }

	/**
	 * Each tick moves by speed*(1 - interpolation(t)), so the step per tick shrinks to zero by the
	 * end. It goes through moveImage, so edges still clamp the fling.
	 */
	public class KineticMoveAnimation extends Animation {

		private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
		private float mSpeedX, mSpeedY;

		public KineticMoveAnimation(float speedX, float speedY, long totalTime) {
			super(totalTime);
			
			final float density = getResources().getDisplayMetrics().density;
			mSpeedX = 18.f * speedX / density;
			mSpeedY = 18.f * speedY / density;
		}
		
		@Override
		public void onTick(long leftTime) {
			long totalTime = getDuration();
			// t is the elapsed fraction: 250 left out of 500 gives 0.5. Ticks past the end are
			// ignored.
			float t = (float)(totalTime - leftTime) / totalTime;
			if (t > 1) {
				return;
			}
			
			float speedAt = mInterpolator.getInterpolation(t);
			moveImageOf(ScalableImageView.this, mSpeedX - mSpeedX * speedAt, mSpeedY - mSpeedY * speedAt);
		}
	}

	/**
	 * Interpolates scale and translation at once, applying only the change since the previous
	 * tick, because mScaleMatrix holds the accumulated result.
	 */
	public class SettleImageAnimation extends Animation {

		private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
		private float mScale, mMoveByX, mMoveByY;
		private float mElapsedX, mElapsedY;
		private float mCurrentScale, mScaleDiff;
		
		
		public SettleImageAnimation(float scaleBy, float moveByX, float moveByY, long totalTime) {
			super(totalTime);
			mScale = scaleBy;
			mMoveByX = moveByX;
			mMoveByY = moveByY;
			mCurrentScale = 1;
			mScaleDiff = scaleBy - mCurrentScale;
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			
			// scaleBy is 0 or above 1, so this runs only after a scale-up; reinitialising ends in
			// the exact fitted state, whatever the moves computed before scaling left.
			if (mScale >= 1) {
				initImageRectOf(ScalableImageView.this);
			}
		}

		@Override
		public void onTick(long leftTime) {
			float t;
			long totalTime = getDuration();
			t = (float)(totalTime - leftTime) / totalTime;
			if (t > 1) {
				return;
			}
			
			float moveAt = mInterpolator.getInterpolation(t);
			
			if (mScale != 0) {
				// Cumulative progress over the last applied value gives the step: with scaleBy
				// 1.25, interpolation 0.5 gives 1.125 and then 0.8 gives 1.2, so that tick scales
				// by 1.2/1.125.
				float newScale = 1 + mScaleDiff * moveAt;
				float scaleBy = newScale / mCurrentScale;
				mCurrentScale = newScale;
	
				// Pivots on the image's current center.
				float pivotX = mImageRect.centerX();
				float pivotY = mImageRect.centerY();
	    		mScaleMatrix.postTranslate(-pivotX, -pivotY);
				mScaleMatrix.postScale(scaleBy, scaleBy);
				mScaleMatrix.postTranslate(pivotX, pivotY);
			}
			
			if (mMoveByX != 0 || mMoveByY != 0) {
				float moveX = mMoveByX * moveAt;
				float moveY = mMoveByY * moveAt;
				// Translation also applies deltas: with mMoveByX 100, progress 0.3 moves 30 and
				// then 0.6 moves 30 more.
				float x = moveX - mElapsedX;
				float y = moveY - mElapsedY;
				mElapsedX = moveX;
				mElapsedY = moveY;
				mScaleMatrix.postTranslate(x, y);
			}
			
			setImageMatrix(mScaleMatrix);
			mImageRect.set(0, 0, mImageWidth, mImageHeight);
			mScaleMatrix.mapRect(mImageRect);
			
		}
		
		
	}
	
	/**
	 * Same incremental scaling as SettleImageAnimation, but around the fixed double-tap point,
	 * with no translation.
	 */
	public class ScaleImageAnimation extends Animation {

		private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
		private float mScale;
		private float mPivotX, mPivotY;
		private float mCurrentScale, mScaleDiff;
		
		public ScaleImageAnimation(float scaleBy, float pivotX, float pivotY, long totalTime) {
			super(totalTime);
			mScale = scaleBy;
			mPivotX = pivotX;
			mPivotY = pivotY;
			mCurrentScale = 1;
			mScaleDiff = scaleBy - mCurrentScale;
		}
		
		@Override
		public void onFinish() {
			// super.onFinish clears mAnimation first, so the settle animation that settleImageOf
			// may store is not cleared afterwards.
			super.onFinish();
			settleImageOf(ScalableImageView.this);
		}

		@Override
		public void onTick(long leftTime) {
			float t;
			long totalTime = getDuration();
			t = (float)(totalTime - leftTime) / totalTime;
			if (t > 1) {
				return;
			}
			
			float moveAt = mInterpolator.getInterpolation(t);
			
			if (mScale != 0) {
				float newScale = 1 + mScaleDiff * moveAt;
				float scaleBy = newScale / mCurrentScale;
				mCurrentScale = newScale;
				mScaleMatrix.postTranslate(-mPivotX, -mPivotY);
				mScaleMatrix.postScale(scaleBy, scaleBy);
				mScaleMatrix.postTranslate(mPivotX, mPivotY);
			}
			

			
			setImageMatrix(mScaleMatrix);
			mImageRect.set(0, 0, mImageWidth, mImageHeight);
			mScaleMatrix.mapRect(mImageRect);
			
		}
	}
	
	/**
	 * Maps controller gestures onto the view: drags pan, a double tap toggles zoom, pinches scale
	 * and then settle, and a single tap reaches the view's click listener. Rotation and long
	 * presses have no effect.
	 */
	public class ImageTouchController implements ViewTouchController.OnMoveListener, ViewTouchController.OnClickListener {

		@Override
		public boolean onMove(float moveByX, float moveByY) {
			// A false return reports the move as unused, which onTouchEvent then passes on as its
			// handled value.
			boolean movable = isImageMovableOf(ScalableImageView.this, moveByX, moveByY);
			if (movable) {
				moveImageOf(ScalableImageView.this, moveByX, moveByY);
				return true;
			}
			return false;
		}
		
		@Override
		public boolean onClick(float x, float y) {
			if (getOnClickListenerOf(ScalableImageView.this) != null) {
				getOnClickListenerOf(ScalableImageView.this).onClick(ScalableImageView.this);
				return true;
			}
			return false;
		}
		
		@Override
		public boolean onDoubleClick(float x, float y) {
			zoomImageOf(ScalableImageView.this, x, y);
			return true;
		}

		@Override
		public void onDoubleTouch(float x, float y) {
			// ignore it
		}
		
		@Override
		public void onMoveEnd(float velocityX, float velocityY) {
			// The velocities serve only as a direction for the movable check before a 500-long
			// kinetic fling starts.
			boolean movable = isImageMovableOf(ScalableImageView.this, velocityX, velocityY);
			if (movable) {
				assignAnimation(ScalableImageView.this, new KineticMoveAnimation(velocityX, velocityY, 500));
				getAnimation(ScalableImageView.this).start();
			}
		}
		
		@Override
		public void onMoveStart(float velocityX, float velocityY) {
		}

		@Override
		public void onLongClick(float x, float y) {
			// do nothing
		}

		@Override
		public boolean onPinchRotate(float focusX, float focusY, float angle) {
			return true;
		}

		@Override
		public boolean onPinchScale(float scaleBy, float centerX, float centerY) {
			scaleImageOf(ScalableImageView.this, scaleBy, centerX, centerY);
			return true;
		}

		@Override
		public boolean onPinchStart() {
			return true;
		}

		@Override
		public void onPinchEnd(float centerX, float centerY, float scaledX, float scaledY) {
			settleImageOf(ScalableImageView.this);
		}

		@Override
		public boolean onTouchEnd() {
			return true;
		}

		@Override
		public boolean onTouchStart() {
			return true;
		}

    }

	/**
	 * Holds the duration that subclasses use to turn time left into progress; subclasses
	 * overriding onFinish call super first so mAnimation is cleared.
	 */
	public abstract class Animation extends AnuTimerTask {
		private long mDuration;

		public Animation(long totalTime) {
			// The total time goes to AnuTimerTask.
			super(totalTime, 16);
			mDuration = totalTime;
		}

		public long getDuration() {
			return mDuration;
		}
		
		@Override
		public void onFinish() {
			cancelAnimation();
		}

	}

	/**
	 * Static bridges that run the given view's private scaling methods.
	 */
	public static void initImageRectOf(ScalableImageView img) {
		img.initImageRect();
	}

	public static boolean isImageMovableOf(ScalableImageView img, float moveByX, float moveByY) {
		return img.isImageMovable(moveByX, moveByY);
	}

	public static void moveImageOf(ScalableImageView img, float moveByX, float moveByY) {
		img.moveImage(moveByX, moveByY);
	}

	public static void scaleImageOf(ScalableImageView img, float scaleBy, float centerX, float centerY) {
		img.scaleImage(scaleBy, centerX, centerY);
	}

	public static void settleImageOf(ScalableImageView img) {
		img.settleImage();
	}
	
	public static void zoomImageOf(ScalableImageView img, float centerX, float centerY) {
		img.zoomImage(centerX, centerY);
	}
	
	public static View.OnClickListener getOnClickListenerOf(ScalableImageView img) {
		return img.mOnClickListener;
	}

	public static int getImageWidth(ScalableImageView img) { return img.mImageWidth; }
	
	public static int getImageHeight(ScalableImageView img) { return img.mImageHeight; }
	
	/**
	 * Returns the view's own rect and matrix objects, so callers see and affect live state.
	 */
	public static RectF getImageRect(ScalableImageView img) { return img.mImageRect; }
	
	public static Matrix getScaleMatrix(ScalableImageView img) { return img.mScaleMatrix; }
	
	public static Animation getAnimation(ScalableImageView img) {
		return img.mAnimation;
	}
	
	public static void assignAnimation(ScalableImageView img, KineticMoveAnimation anim) {
		// Sets the field directly; onMoveEnd starts the animation right after.
		img.mAnimation = anim;	
	}
}
