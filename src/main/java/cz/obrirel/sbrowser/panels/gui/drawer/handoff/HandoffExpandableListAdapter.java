/*
 * Feeds handoff groups and their entries to an ExpandableListView, with groups as headers and
 * entries as rows. The constructor prunes and sorts the list and map it is given, in place. When
 * there are several groups, it moves each group's entries beyond the fifth into expiredChildList,
 * and a show-more row puts them back. Group rows remember their expanded state so open and close
 * events are logged once. Row and menu clicks go to the HandoffItemsListener, which must be set
 * before the user taps anything.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.handoff;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.synchro.handoff.HandoffDataWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class HandoffExpandableListAdapter extends BaseExpandableListAdapter {

    private final List<HandoffDataWrapper> groupList;
    private final HashMap<String, List<HandoffDataWrapper>> childList;
    /**
     * For each group key, the entries hidden behind the show-more row. It is filled only when
     * there are two or more groups.
     */
    private final HashMap<String, List<HandoffDataWrapper>> expiredChildList = new HashMap<>();
    /**
     * For each group key, whether show more has been tapped. Once true, the hidden entries are
     * already back in childList.
     */
    private final HashMap<String, Boolean> showExpandedGroups = new HashMap<>();
    /**
     * The last expanded state seen for each group position, so analytics fire only on a change.
     * Positions never stored read as false.
     */
    private final SparseBooleanArray groupCollapseState = new SparseBooleanArray();
    private final Context context;
    private HandoffItemsListener handoffItemsListener;

    public HandoffExpandableListAdapter(Context context,
                                        List<HandoffDataWrapper> groupList,
                                        HashMap<String, List<HandoffDataWrapper>> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;

        // Changes the caller's list and map. Groups without entries are dropped before sorting and
        // truncation, so every later childList.get(group.key) finds a list.
        removeEmptyGroups(groupList, childList);

        // Orders groups newest first by clientTime parsed as a long, so times "200" and "100" put
        // the "200" group on top. A non-numeric clientTime throws NumberFormatException here.
        Collections.sort(groupList, (i1, i2) -> Long.compare(Long.parseLong(i2.clientTime), Long.parseLong(i1.clientTime)));

        // A single group keeps all its entries. With two or more, each group keeps its first five;
        // for example, eight entries leave five visible and three in expiredChildList.
        if (groupList.size() == 1) {
            showExpandedGroups.put(groupList.get(0).key, false);
        } else {
            for (HandoffDataWrapper group : groupList) {
                List<HandoffDataWrapper> expiredList = new ArrayList<>();
                List<HandoffDataWrapper> fullChildList = childList.get(group.key);

                if (fullChildList.size() > 5) {
                    expiredList.addAll(fullChildList.subList(5, fullChildList.size()));
                }

                expiredChildList.put(group.key, expiredList);

                // Removes the hidden tail from the shared child list, so getChildrenCount reports
                // only the visible rows.
                this.childList.get(group.key).removeAll(expiredList);
                showExpandedGroups.put(group.key, false);
                // Stores the position after sorting, which is the groupPosition that getGroupView
                // later receives.
                groupCollapseState.append(this.groupList.indexOf(group), false);
            }
        }
    }

    private void animateCollapse(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 90.0F, 0.0F);
        animator.setDuration(200L);
        animator.start();
    }

    private void animateExpand(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 90.0F);
        animator.setDuration(200L);
        animator.start();
    }

    private void removeEmptyGroups(List<HandoffDataWrapper> groups, HashMap<String, List<HandoffDataWrapper>> children) {
        ArrayList<HandoffDataWrapper> emptyGroups = new ArrayList<>();
        for (HandoffDataWrapper group : groups) {
            if (children.get(group.key).isEmpty()) {
                emptyGroups.add(group);
            }
        }
        groups.removeAll(emptyGroups);

        for (HandoffDataWrapper group : emptyGroups) {
            children.remove(group.key);
        }
    }

    /**
     * Appends the hidden entries after the visible ones and rebuilds the list. The flag set first
     * stops getChildView from drawing the show-more row again. expiredChildList keeps its entries,
     * so getAllUrlsForDevice relies on the flag to avoid counting them twice.
     */
    private void onShowMoreClicked(HandoffDataWrapper group, View view) {
        Analytics.logEvent(AnalyticsEvent.HANDOFF_SHOW_MORE);
        showExpandedGroups.put(group.key, true);
        childList.get(group.key).addAll(expiredChildList.get(group.key));
        notifyDataSetChanged();
    }

    /**
     * Collects the URLs of the visible entries plus, while a group is still truncated, its hidden
     * ones, so the result covers every entry either way. The isEmpty check is on the whole map,
     * which is empty only in the single-group case.
     */
    public ArrayList<String> getAllUrlsForDevice(HandoffDataWrapper group) {
        ArrayList<String> allUrls = new ArrayList<>();
        List<HandoffDataWrapper> handoffList = childList.get(group.key);
        for (HandoffDataWrapper item : handoffList) {
            allUrls.add(item.url);
        }

        if (!showExpandedGroups.get(group.key) && !expiredChildList.isEmpty()) {
            List<HandoffDataWrapper> expiredHandoffList = expiredChildList.get(group.key);
            for (HandoffDataWrapper item : expiredHandoffList) {
                allUrls.add(item.url);
            }
        }

        return allUrls;
    }

    /**
     * which is the index of the tapped entry in R.array.handoff_item_options. Index 0 opens in a
     * new panel with isTabButton false, 1 does the same with isTabButton true, and 2 opens in the
     * background; any other value does nothing.
     */
    private void onItemOptionSelected(HandoffDataWrapper handoffDataWrapper, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                handoffItemsListener.openHandoffUrlInNewPanel(handoffDataWrapper.url, false);
                break;
            case 1:
                handoffItemsListener.openHandoffUrlInNewPanel(handoffDataWrapper.url, true);
                break;
            case 2:
                handoffItemsListener.openHandoffUrlInNewPanelBackground(handoffDataWrapper.url);
                break;
            default:
                break;
        }
    }

    private void showItemOptionsDialog(HandoffDataWrapper handoffDataWrapper, View view) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, 0);
        dialogBuilder.setItems(R.array.handoff_item_options, (dialog, which) -> onItemOptionSelected(handoffDataWrapper, dialog, which));
        // dialog lze zavrit
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    private void openDeviceUrlsClicked(HandoffDataWrapper group, View view) {
        handoffItemsListener.openDeviceUrls(group);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        HandoffDataWrapper item = groupList.get(groupPosition);
        return childList.get(item.key).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        HandoffDataWrapper group = (HandoffDataWrapper) getGroup(groupPosition);

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is not reused; every call inflates a new row.
        View item = infalInflater.inflate(R.layout.handoff_child_list_item, parent, false);

        // The last row of a group that still has hidden entries uses the show-more layout instead.
        // That layout must also carry the title, url, favicon and menu_btn ids read below.
        if (!showExpandedGroups.get(group.key)
                && expiredChildList.get(group.key) != null
                && !expiredChildList.get(group.key).isEmpty() && isLastChild) {

            item = infalInflater.inflate(R.layout.handoff_child_last_item, null);
            TextView showMore = (TextView) item.findViewById(R.id.handoff_show_more);
            showMore.setOnClickListener(v -> onShowMoreClicked(group, v));
        }

        TextView childTitle = (TextView) item.findViewById(R.id.title);
        TextView childUrl = (TextView) item.findViewById(R.id.url);
        ImageView childFavicon = (ImageView) item.findViewById(R.id.favicon);
        ImageView menu_btn = (ImageView) item.findViewById(R.id.menu_btn);

        HandoffDataWrapper handoffDataWrapper = (HandoffDataWrapper) getChild(groupPosition, childPosition);
        childTitle.setText(handoffDataWrapper.title);
        childUrl.setText(Utils.toIdnUnicode(Utils.removeHttpFromUrl(handoffDataWrapper.url)));

        Utils.loadFavicon(childFavicon, handoffDataWrapper.url);

        menu_btn.setOnClickListener(v -> showItemOptionsDialog(handoffDataWrapper, v));

        return item;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        HandoffDataWrapper wrapper = groupList.get(groupPosition);
        return childList.get(wrapper.key).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HandoffExpandableListAdapter.GroupViewHolder groupViewHolder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.handoff_group_list_item, parent, false);

            groupViewHolder = new GroupViewHolder();

            groupViewHolder.textViewGroupTitle = (TextView) convertView.findViewById(R.id.handoff_group_title);
            groupViewHolder.imageViewGroupOptions = (ImageView) convertView.findViewById(R.id.menu_btn);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (HandoffExpandableListAdapter.GroupViewHolder) convertView.getTag();
        }

        HandoffDataWrapper group = (HandoffDataWrapper) getGroup(groupPosition);

        groupViewHolder.textViewGroupTitle.setText("Panely na " + group.name);

        // Logs an open or close event only when isExpanded differs from the stored state, so
        // repeated redraws of the same group log nothing.
        if (isExpanded && !groupCollapseState.get(groupPosition)) {
            Analytics.logEvent(AnalyticsEvent.HANDOFF_DEVICE_OPEN.addParam("deviceType", group.type));
            groupCollapseState.put(groupPosition, true);
        } else if (!isExpanded && groupCollapseState.get(groupPosition)) {
            Analytics.logEvent(AnalyticsEvent.HANDOFF_DEVICE_CLOSE.addParam("deviceType", group.type));
            groupCollapseState.put(groupPosition, false);
        }
        // The options button shows only while the group is expanded, and tapping it passes the
        // whole group to openDeviceUrls.
        groupViewHolder.imageViewGroupOptions.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        groupViewHolder.imageViewGroupOptions.setOnClickListener(v -> openDeviceUrlsClicked(group, v));

        return convertView;
    }

    /**
     * Ids equal positions. Nothing in this adapter reorders groups after construction, and show
     * more only appends children at the end.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class GroupViewHolder {
        TextView textViewGroupTitle;
        ImageView imageViewGroupOptions;
    }

    public interface HandoffItemsListener {
        void openDeviceUrls(HandoffDataWrapper third);
        void openHandoffUrlInNewPanelBackground(String handoffURL);
        void openHandoffUrlInNewPanel(String handoffURL, boolean isTabButton);
    }

    public void setHandoffItemsListener(HandoffItemsListener handoffItemsListener) {
        this.handoffItemsListener = handoffItemsListener;
    }
}
