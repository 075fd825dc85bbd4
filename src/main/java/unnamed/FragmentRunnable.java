/*
 * Runnable that passes the stored fragment and flag to a static NativeHpFragment helper: kind 0
 * calls applyState and any other kind calls refreshReloadBoxesButton2.
 */
package unnamed;

import cz.obrirel.sbrowser.nativehp.NativeHpFragment;

public final class FragmentRunnable implements Runnable {
    public final int kind;
    public final NativeHpFragment fragment;
    public final boolean flag;

    public FragmentRunnable(NativeHpFragment fragment, boolean flag, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Fragment and flag are fixed at construction, so each run repeats the same call.
        switch (kind) {
            case 0:
                NativeHpFragment.applyState(fragment, flag);
                return;
            default:
                NativeHpFragment.refreshReloadBoxesButton2(fragment, flag);
                return;
        }
    }
}
