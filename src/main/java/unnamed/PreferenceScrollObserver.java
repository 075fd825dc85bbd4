/*
 * Waits for the first change to preferenceAdapter's data, then scrolls recyclerView to a
 * preference, found by object or by key. Every adapter callback goes to scrollToPreference, which
 * unregisters this observer before looking up the position, so it acts at most once per
 * registration.
 */
package unnamed;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

public final class PreferenceScrollObserver extends l39 {
    public final String key;
    public final RecyclerView recyclerView;
    public final rk8 preferenceAdapter;
    public final Preference preference;

    public PreferenceScrollObserver(rk8 preferenceAdapter, RecyclerView recyclerView, Preference preference, String key) {
        this.preferenceAdapter = preferenceAdapter;
        this.recyclerView = recyclerView;
        this.preference = preference;
        this.key = key;
    }

    public final void scrollToPreference() {
        rk8 adapter = this.preferenceAdapter;
        adapter.unregisterAdapterDataObserver(this);
        Preference preference = this.preference;
        // The Preference is used when present, otherwise the key. A position of -1 means no match:
        // nothing scrolls, and the observer still stays unregistered.
        int position = preference != null ? adapter.d(preference) : adapter.e(this.key);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override // unnamed.l39
    public final void onChanged() {
        scrollToPreference();
    }

    @Override // unnamed.l39
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        scrollToPreference();
    }

    @Override // unnamed.l39
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        scrollToPreference();
    }

    @Override // unnamed.l39
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        scrollToPreference();
    }

    @Override // unnamed.l39
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        scrollToPreference();
    }

    @Override // unnamed.l39
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        scrollToPreference();
    }
}
