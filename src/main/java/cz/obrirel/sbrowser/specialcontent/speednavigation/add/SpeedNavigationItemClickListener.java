/*
 * Click handler for one suggestion row that holds the item and the adapter's listener fixed at
 * bind time. On a click it hands both to AddSpeedNavigationAdapter.ViewHolder.handleItemClick,
 * which reports that item to the listener.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.add;

import android.view.View;

import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;

public final class SpeedNavigationItemClickListener implements View.OnClickListener {
    public final AddSpeedNavigationAdapter.OnItemClickListener listener;
    public final SpeedNavigationItem item;

    public SpeedNavigationItemClickListener(SpeedNavigationItem item, AddSpeedNavigationAdapter.OnItemClickListener onItemClick) {
        this.listener = onItemClick;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AddSpeedNavigationAdapter.ViewHolder.handleItemClick(this.listener, this.item, view);
    }
}
