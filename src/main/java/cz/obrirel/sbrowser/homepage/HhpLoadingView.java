/*
 * Shows a loading placeholder: a non-scrolling RecyclerView grid of 100 identical items, two
 * columns on tablets and one otherwise, each with a mask that sweeps across it. One ValueAnimator
 * repeats forever, running from 0 to 100 every 2.5 seconds, and its update listener passes each
 * value to every attached view holder. A drop in the value marks a new cycle and resets the
 * holders first. startLoadingAnimation is guarded by a flag so only one animator runs, and
 * stopLoadingAnimation expects an earlier start because it ends the animator created there.
 */
package cz.obrirel.sbrowser.homepage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;

public class HhpLoadingView extends FrameLayout {

    private static final long ANIM_DURATION_MS = 2500;

    private RecyclerView recyclerView;

    private ValueAnimator animator;

    /**
     * True from start until stop, so repeated start calls do not create a second animator.
     */
    private boolean hasAnimationStarted = false;

    public HhpLoadingView(Context context) {
        super(context);
        init(context);
    }

    public HhpLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HhpLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void startLoadingAnimation() {
        if (!hasAnimationStarted()) {
            startLoadingAnimationInner();
        }
    }

    private void startLoadingAnimationInner() {
        hasAnimationStarted = true;
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(ANIM_DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Starts below every possible animated value, so the first update is never taken as a
            // cycle restart.
            int lastValue = Integer.MIN_VALUE;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int updatedValue = (int) animation.getAnimatedValue();
                // Only children currently attached are updated; holders bound later begin from the
                // zero widths set in onBindViewHolder.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    HhpLoadingViewHolder vh = (HhpLoadingViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    // a new animation cycle has started
                    if (lastValue > updatedValue) {
                        vh.resetValues();

                    }
                    vh.updateAnimation(updatedValue);

                }
                lastValue = updatedValue;
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Ending the animator and removing its listeners stops the update callback from touching the
     * holders; a later start builds a new animator.
     */
    public void stopLoadingAnimation() {
        hasAnimationStarted = false;
        animator.end();
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
    }

    public boolean hasAnimationStarted() {
        return hasAnimationStarted;
    }

    private void init(Context context) {
        boolean isTablet = ActionBarConfig.isTablet(context);

        recyclerView = new RecyclerView(context);
        // Vertical scrolling is turned off, so the grid stays fixed while its children animate.
        recyclerView.setLayoutManager(new GridLayoutManager(context, isTablet ? 2 : 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The four margins are read from dimension resources on every offset query and
                // applied around each item.
                int itemTopOffset = getResources()
                        .getDimensionPixelOffset(R.dimen.hhp_loading_item_top_margin);

                int itemBottomOffset = getResources()
                        .getDimensionPixelOffset(R.dimen.hhp_loading_item_bottom_margin);

                int itemLeftOffset = getResources()
                        .getDimensionPixelOffset(R.dimen.hhp_loading_item_left_margin);

                int itemRightOffset = getResources()
                        .getDimensionPixelOffset(R.dimen.hhp_loading_item_right_margin);

                outRect.set(itemLeftOffset, itemTopOffset, itemRightOffset, itemBottomOffset);
            }
        });
        HhpLoadingAdapter adapter = new HhpLoadingAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    private static class HhpLoadingAdapter extends RecyclerView.Adapter<HhpLoadingViewHolder> {

        @Override
        public HhpLoadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hhp_loading_view, parent, false);

            return new HhpLoadingViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(HhpLoadingViewHolder holder, int position) {
            holder.resetValues();
        }

        @Override
        public int getItemCount() {
            // The item count is fixed at 100 placeholders, with no backing data.
            return 100;
        }
    }

    private static class HhpLoadingViewHolder extends RecyclerView.ViewHolder {

        private final View stubLeft;

        private final View mask;

        /**
         * Full width of the mask in pixels, read once from a dimension resource.
         */
        final int maskSizePx;

        HhpLoadingViewHolder(View itemView) {
            super(itemView);

            this.stubLeft = itemView.findViewById(R.id.img_hhp_loading_mask_stub_left);
            this.mask = itemView.findViewById(R.id.img_hhp_loading_mask);

            maskSizePx = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.hhp_loading_mask_width);
        }

        void resetValues() {
            ViewGroup.LayoutParams layoutParams = mask.getLayoutParams();
            layoutParams.width = 0;
            mask.setLayoutParams(layoutParams);

            layoutParams = stubLeft.getLayoutParams();
            layoutParams.width = 0;
            stubLeft.setLayoutParams(layoutParams);
        }

        void updateAnimation(int updatedValue) {
            // The value maps linearly over the mask width plus the item width, so the mask first
            // grows in and then stubLeft pushes it right until it leaves the item. With maskSizePx
            // 100 and width 300, a value of 20 gives 80, so the mask is 80 and stubLeft is 0. A
            // value of 50 gives 200, so the mask is 100 and stubLeft is 100.
            int absoluteSize = (maskSizePx + itemView.getWidth()) * updatedValue / 100;
            int maskSize;
            int stubLeftSize;

            if (absoluteSize <= maskSizePx) {
                maskSize = absoluteSize;
                stubLeftSize = 0;
            } else {
                maskSize = maskSizePx;
                stubLeftSize = absoluteSize - maskSizePx;
            }
            ViewGroup.LayoutParams layoutParams = mask.getLayoutParams();
            layoutParams.width = maskSize;
            mask.setLayoutParams(layoutParams);

            layoutParams = stubLeft.getLayoutParams();
            layoutParams.width = stubLeftSize;
            stubLeft.setLayoutParams(layoutParams);
        }
    }
}
