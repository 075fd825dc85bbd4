/*
 * Animator update listener that forwards every frame to one of five handlers chosen by kind,
 * handing over the stored target, the stored arg and the animator. The target and arg must have
 * the types the chosen branch casts them to, or each update throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import cz.obrirel.common.util.CommonUtil;
import cz.obrirel.sbrowser.favorites.FavoritesFragment;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar.BottomNavigationBehavior;

public final class ForwardingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;
    public final Object arg;

    public ForwardingAnimatorListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
        case 0:
            AppBarLayout.a((AppBarLayout)this.target, (AppBarBackground)this.arg, animation);
            break;
        case 1:
            BottomNavigationBehavior.onTranslationUpdate((BottomNavigationBehavior) this.target,
                    (View)this.arg, animation);
            break;
        case 2:
            CommonUtil.scrollPagerOnUpdate((CursorSettings) this.target,
                    (ViewPager2) this.arg, animation);
            break;
        case 3:
            FavoritesFragment.onMoveContentUpdate((FavoritesFragment) this.target,
                    (FrameLayout.LayoutParams)this.arg, animation);
            break;
        // Any kind outside 0 to 3 ignores arg and asks the parent of the controller's view to
        // redraw on every frame; that parent must be a View.
        default:
            ((View) ((ViewController) ((ControllerHolder) this.target).controller).view.getParent()).invalidate();
            break;
        }
    }
}
