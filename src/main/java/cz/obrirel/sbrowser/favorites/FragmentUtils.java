/*
 * Finds fragments by reading back-stack entry names and using them as fragment tags. The current
 * fragment is the one named by the top entry. The current visible fragment comes from the topmost
 * entry whose fragment is added, not hidden and not detached. The first hidden tag is the name of
 * the entry just below the top. The tag helpers return null for an empty stack or when nothing
 * matches, and the fragment helpers then look up that tag.
 */
package cz.obrirel.sbrowser.favorites;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.navigation.INavigationFragment;

public class FragmentUtils {

    public static Fragment getCurrentFragment(FragmentManager fragmentManager) {
        String tag = getCurrentFragmentTag(fragmentManager);
        return fragmentManager.findFragmentByTag(tag);
    }

    public static String getCurrentFragmentTag(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        String tag = null;

        // The count is decremented to the top index, and it becomes -1 only for an empty stack.
        // Example: 3 entries give index 2.
        if (--count != -1) {
            tag = fragmentManager.getBackStackEntryAt(count).getName();
        }

        return tag;
    }

    public static Fragment getCurrentVisibleFragment(FragmentManager fragmentManager) {
        String tag = getCurrentVisibleFragmentTag(fragmentManager);
        return fragmentManager.findFragmentByTag(tag);
    }

    public static String getCurrentVisibleFragmentTag(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        int y = --count;

        // Walks from the top of the stack downward, so the most recently pushed qualifying
        // fragment wins.
        for(; y >= 0; --y) {
            String recordTag = fragmentManager.getBackStackEntryAt(y).getName();
            Fragment fragment = fragmentManager.findFragmentByTag(recordTag);

            if (fragment != null && fragment.isAdded() && !fragment.isHidden() && !fragment.isDetached()) {
                return recordTag;
            }
        }

        return null;
    }

    public static INavigationFragment getCurrentVisibleFragmentView(FragmentManager fragmentManager) {
        Fragment curentFragment = getCurrentVisibleFragment(fragmentManager);
        // The cast re-runs the visible-fragment lookup, walking the back stack a second time.
        if (curentFragment instanceof INavigationFragment)
            return (INavigationFragment) getCurrentVisibleFragment(fragmentManager);
        else
            return null;
    }

    public static String getFirstHiddenFragmentTag(FragmentManager fragmentManager) {
        if(fragmentManager == null){
            return null;
        }
        int count = fragmentManager.getBackStackEntryCount();
        // Example: 3 entries give the name at index 1, while 0 or 1 entries give null.
        return count <= 1 ? null : fragmentManager.getBackStackEntryAt(count - 2).getName();
    }
}
