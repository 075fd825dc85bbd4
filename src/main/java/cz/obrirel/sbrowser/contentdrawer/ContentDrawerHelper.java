/*
 * Finds or creates a fragment, then shows or adds it without a container view in one transaction.
 */
package cz.obrirel.sbrowser.contentdrawer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ContentDrawerHelper {
  /**
   * Prefers the given fragment, then the one found by tag, then fi.newInstance(). The commit is
   * asynchronous and allows state loss, so the returned fragment may not be added yet.
   */
  public static Fragment initFragment(FragmentManager fragManager, String tag, Fragment fragment,
                                      FragmentInitializer fi) {
    FragmentTransaction trans = fragManager.beginTransaction();

    Fragment f = fragment;

    if (f == null) {
      f = fragManager.findFragmentByTag(tag);

      if (f == null) {
        f = fi.newInstance();
      }
    }

    if (f.isAdded()) {
      trans.show(f);
    } else {
      trans.add(0, f, tag);
    }

    trans.commitAllowingStateLoss();

    return f;
  }

  public interface FragmentInitializer {
    Fragment newInstance();
  }
}
