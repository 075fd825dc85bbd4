/*
 * Holds grouped handoff entries: a list of group wrappers, a map from each group's key to its
 * child entries, and a separate list of groups that had no children. The constructor derives a
 * header Info from the groups. The query methods read groupList together with childList, so every
 * group in groupList needs an entry in childList.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.handoff;

import cz.obrirel.sbrowser.synchro.handoff.HandoffDataWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandoffData {

    private static final String DESKTOP = "desktop";
    private static final String TABLET = "tablet";
    private static final String PHONE = "phone";

    public static class Info {
        public String name;

        public Info(String name, String type) {
            this.name = name;
            switch(type) {
                case PHONE:
                    break;
                case TABLET:
                    break;
                case DESKTOP:
                    break;
            }
        }
    }

    public List<HandoffDataWrapper> groupList;
    public HashMap<String, List<HandoffDataWrapper>> childList;
    public HandoffData.Info info;
    private final List<HandoffDataWrapper> emptyGroupList;

    public HandoffData(List<HandoffDataWrapper> groupList, HashMap<String, List<HandoffDataWrapper>> childList, List<HandoffDataWrapper> emptyGroupList) {
        this.groupList = groupList;
        this.childList = childList;
        this.emptyGroupList = emptyGroupList;

        // A single group supplies its own name and type for the header. Zero or several groups
        // fall back to a fixed generic title with an empty type.
        if (groupList.size() == 1) {
            info = new Info(groupList.get(0).name, groupList.get(0).type);
        } else {
            info = new Info("Panely na mých zařízeních", "");
        }
    }

    public static HandoffData createEmpty() {
        return new HandoffData(new ArrayList<>(), new HashMap<>(),new ArrayList<>());
    }


    private boolean doesListContainsDeviceType(List<HandoffDataWrapper> list, String deviceType) {
        for (HandoffDataWrapper device : list) {
            if (device.type.equals(deviceType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums child counts over groupList only, so groups kept in emptyGroupList add nothing.
     */
    public int getTabCount() {
        int count = 0;
        for (HandoffDataWrapper group : groupList) {
            count += childList.get(group.key).size();
        }
        return count;
    }

    /**
     * Checks both lists, so a desktop group counts even when it has no entries.
     */
    public boolean isDesktopPresented() {
        return doesListContainsDeviceType(groupList, DESKTOP)
                || doesListContainsDeviceType(emptyGroupList, DESKTOP);
    }

    /**
     * True as soon as any listed group has at least one child. An empty groupList gives false.
     */
    public boolean isHandoffAvailable() {
        if (groupList.isEmpty()) {
            return false;
        } else {
            for (HandoffDataWrapper group : groupList) {
                if (!childList.get(group.key).isEmpty()) {
                    return true;
                }
            }

            return false;

        }
    }
}
