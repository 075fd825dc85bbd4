package cz.obrirel.sbrowser.contentdrawer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a;
import androidx.fragment.app.z;

/**
 * Returns the fragment, reusing the given one first, then the one found by tag, and only then
 * creating one through fi.
 */
public class ContentDrawerHelper {
  public static Fragment initFragment(z fragManager, String tag, Fragment fragment,
                                      FragmentInitializer fi) {
    a trans = new a(fragManager);

    Fragment f = fragment;

    if (f == null) {
      f = fragManager.E(tag);

      if (f == null) {
        f = fi.newInstance();
      }
    }

    // Takes a different transaction step depending on whether the fragment is already added.
    if (f.isAdded()) {
      trans.n(f);
    } else {
      trans.e(0, f, tag, 1);
    }

    trans.j(true, true);

    return f;
  }

  public interface FragmentInitializer {
    Fragment newInstance();
  }
}
